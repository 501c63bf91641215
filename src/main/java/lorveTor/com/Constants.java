/*
 * Holds the last sensor frame for whoever polls it. The receiver calls setTpmsData; a reader
 * checks isnewreceived, reads fields with getTpmsData and then clears the flag.
 */
package lorveTor.com;

/**
 * The latest frame from the tire sensor receiver and the flag that says it has not been read yet.
 * Index 0 is the sensor ID, 1 the temperature in ℃, 2 the pressure in psi and 3 the battery
 * voltage in 1/50 V.
 */
public class Constants {

	private static volatile int[] tpmsData = new int[4];
	private static volatile boolean newreceived = false;

	/**
	 * Called by the receiver for each frame: stores it and raises the new-frame flag.
	 */
	public static void setTpmsData(int id, int temperature, int pressure, int voltage) {
		// The new array is stored before the flag, so a reader that sees the flag true also sees
		// this frame's array.
		tpmsData = new int[] { id, temperature, pressure, voltage };
		newreceived = true;
	}

	public static int getTpmsData(int index) {
		return tpmsData[index];
	}

	public static boolean isnewreceived() {
		return newreceived;
	}

	public static void clearnewreceived() {
		newreceived = false;
	}
}
