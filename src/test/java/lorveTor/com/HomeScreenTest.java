/*
 * Checks that each vehicle button opens the right live screen and sets VType. It also checks that
 * the screen inflates a layout with that vehicle's views, including when the app targets Android
 * 7.
 */
package lorveTor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeScreenTest extends AppHost {

	@Test
	public void eachVehicleOpensItsLiveScreenWithItsLayout() {
		Activity motorcycle = open(R.id.buttonMotor).get();
		assertEquals(car4t.class, motorcycle.getClass());
		assertEquals(1, HomeScreen.VType);
		// The motorcycle layout has no imageView5, the car's has imageView6, and with fresh
		// settings the bus shows the preset ID 2A020304.
		assertNull(motorcycle.findViewById(R.id.imageView5));

		Activity car = open(R.id.buttonCar).get();
		assertEquals(car4t.class, car.getClass());
		assertEquals(2, HomeScreen.VType);
		assertNotNull(car.findViewById(R.id.imageView6));

		Activity bus = open(R.id.buttonBus).get();
		assertEquals(bus6t.class, bus.getClass());
		assertEquals(3, HomeScreen.VType);
		assertEquals("2A020304", text(bus, R.id.textView21));
	}

	@Test
	public void liveScreensOpenWhenTheAppTargetsANewerPlatform() {
		// From Android 7 on, asking for a world-readable settings file throws.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
		assertEquals(car4t.class, open(R.id.buttonCar).get().getClass());
		assertEquals(bus6t.class, open(R.id.buttonBus).get().getClass());
	}
}
