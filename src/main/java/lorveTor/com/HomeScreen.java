/*
 * Shows three vehicle buttons that share one listener. A tap records the choice in VType before
 * the next screen starts, so VType is already set when that screen is created.
 */
package lorveTor.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Start screen: the user picks the vehicle. VType tells the live screens which one: 1 is a
 * motorcycle (2 tires), 2 a car (4 tires) and 3 a bus (6 tires).
 */
public class HomeScreen extends Activity {

	/**
	 * Static, so it outlives the screen; it stays 0 until the first tap, and a later tap
	 * overwrites it.
	 */
	public static int VType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		findViewById(R.id.buttonMotor).setOnClickListener(myListener);
		findViewById(R.id.buttonCar).setOnClickListener(myListener);
		findViewById(R.id.buttonBus).setOnClickListener(myListener);
	}

	private View.OnClickListener myListener = new View.OnClickListener() {
		public void onClick(View v) {
			// An id that matches no case leaves VType as it was, and the car screen still opens.
			switch (v.getId()) {
				case R.id.buttonMotor:
					VType = 1;
					break;
				case R.id.buttonCar:
					VType = 2;
					break;
				case R.id.buttonBus:
					VType = 3;
					break;
			}
			// bus6t always fills six rows in onResume, so only the bus opens it.
			if (VType == 3) startActivity(new Intent(HomeScreen.this, bus6t.class));
			else startActivity(new Intent(HomeScreen.this, car4t.class));
		}
	};
}
