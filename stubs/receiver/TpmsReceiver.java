/*
 * Stand-in for the tire sensor receiver, a device that is not rebuilt here. It takes a frame as a
 * text line, the sensor ID in hex, the temperature in ℃, the pressure in psi and the battery
 * voltage in 1/50 V (for example "0A020304 25 32 150"), and hands it to Constants as the receiver
 * would.
 */
package receiver;

import lorveTor.com.Constants;

public class TpmsReceiver {

	public static void receive(String line) {
		String[] f = line.trim().split("\\s+");
		Constants.setTpmsData(Integer.parseUnsignedInt(f[0], 16), Integer.parseInt(f[1]),
				Integer.parseInt(f[2]), Integer.parseInt(f[3]));
	}
}
