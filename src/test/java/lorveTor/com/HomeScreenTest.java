package lorveTor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;

public class HomeScreenTest extends AppHost {

	@Test
	public void eachVehicleOpensItsLiveScreenWithItsLayout() {
		Activity motorcycle = open(R.id.buttonMotor).get();
		assertEquals(car4t.class, motorcycle.getClass());
		assertEquals(1, HomeScreen.VType);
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
}
