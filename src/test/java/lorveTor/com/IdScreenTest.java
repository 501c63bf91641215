/*
 * Drives the sensor-ID screens that button1 opens from a live screen: Info for the car, Info_m for
 * the motorcycle and Info_6t for the bus. Frames from unassigned sensors appear as candidates.
 * Tapping a candidate moves it into an empty slot, and tapping a slot empties it. Save stores the
 * slots, and the resumed live screen shows them.
 */
package lorveTor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class IdScreenTest extends AppHost {

	/** Stores 11111111, 22222222, ... under Car_ID1 to Car_ID{slots}. */
	private static void storeCarIds(int slots) {
		SharedPreferences.Editor editor = settings().edit();
		for (int i = 1; i <= slots; i++)
			editor.putInt("Car_ID" + i, 0x11111111 * i);
		editor.commit();
	}

	@Test
	public void carIdScreenAssignsReceivedSensorsAndTheLiveScreenFollows() {
		ActivityController<Activity> live = open(R.id.buttonCar);
		Activity info = press(live, R.id.button1).get();
		assertEquals(Info.class, info.getClass());
		// An empty slot shows 0.
		assertEquals("0", text(info, R.id.tirID1));

		frame("1A2B3C4D 25 30 150");
		frame("0A0B0C0D 25 30 150");
		// The repeated frame is listed only once, so candID2 stays blank.
		frame("0A0B0C0D 25 30 150");
		assertEquals("1A2B3C4D", text(info, R.id.candID0));
		assertEquals("0A0B0C0D", text(info, R.id.candID1));
		assertEquals("", text(info, R.id.candID2));

		tap(info, R.id.candID0);
		tap(info, R.id.candID1);
		assertEquals("1A2B3C4D", text(info, R.id.tirID0));
		assertEquals("0A0B0C0D", text(info, R.id.tirID1));
		// The row of a candidate that was moved is reset to 0.
		assertEquals("0", text(info, R.id.candID1));
		// Once a sensor sits in a slot, its next frame is shown beside it.
		frame("0A0B0C0D 25 32 150");
		assertEquals("32 psi", text(info, R.id.tirData1));

		tap(info, R.id.buttonsave);
		assertTrue(info.isFinishing());
		// Resuming the live screen is expected to reload the saved IDs.
		live.resume();
		assertEquals("0A0B0C0D", text(live.get(), R.id.textView14));
		frame("0A0B0C0D 25 30 150");
		assertEquals("30 psi", text(live.get(), R.id.textView4));
	}

	@Test
	public void motorcycleIdScreenSavesTheFrontTire() {
		// PressUnit 3 is Bar. 32 psi shows as 2.206 Bar here but as 2.21 Bar on the live screen:
		// three decimals against two.
		settings().edit().putInt("PressUnit", 3).commit();
		ActivityController<Activity> live = open(R.id.buttonMotor);
		Activity info = press(live, R.id.button1).get();
		assertEquals(Info_m.class, info.getClass());
		frame("0A0B0C0D 25 32 150");
		tap(info, R.id.candID0);
		frame("0A0B0C0D 25 32 150");
		assertEquals("0A0B0C0D", text(info, R.id.tirID0));
		assertEquals("2.206 Bar", text(info, R.id.tirData0));

		tap(info, R.id.buttonsave);
		live.resume();
		frame("0A0B0C0D 25 32 150");
		assertEquals("0A0B0C0D", text(live.get(), R.id.textView13));
		assertEquals("2.21 Bar", text(live.get(), R.id.textView1));
	}

	@Test
	public void busIdScreenFillsTheSixthSlot() {
		// With five IDs stored, only the bus's sixth slot, tireID5, is empty.
		storeCarIds(5);
		ActivityController<Activity> live = open(R.id.buttonBus);
		Activity info = press(live, R.id.button1).get();
		assertEquals(Info_6t.class, info.getClass());
		assertEquals("55555555", text(info, R.id.tireID4));
		assertEquals("0", text(info, R.id.tireID5));

		frame("0A0B0C0D 25 32 150");
		tap(info, R.id.candID0);
		assertEquals("0A0B0C0D", text(info, R.id.tireID5));
		// Tapping a filled slot empties it.
		tap(info, R.id.tireID4);
		assertEquals("0", text(info, R.id.tireID4));

		tap(info, R.id.buttonsave);
		live.resume();
		// The emptied slot is expected to show 0 on the live screen, while the new sixth-slot ID
		// gets readings.
		assertEquals("0", text(live.get(), R.id.textView17));
		frame("0A0B0C0D 25 32 150");
		assertEquals("0A0B0C0D", text(live.get(), R.id.textView21));
		assertEquals("32 psi", text(live.get(), R.id.textView22));
	}

	@Test
	public void candidateGoesOnlyIntoAnEmptySlotAndSitsInOneSlotOnly() {
		storeCarIds(4);
		Activity info = press(open(R.id.buttonCar), R.id.button1).get();
		frame("0A0B0C0D 25 32 150");

		// Every slot is full: the tap changes nothing.
		tap(info, R.id.candID0);
		assertEquals("22222222", text(info, R.id.tirID1));
		assertEquals("0A0B0C0D", text(info, R.id.candID0));

		// Emptying slot 1 gives the candidate somewhere to go.
		tap(info, R.id.tirID1);
		assertEquals("0", text(info, R.id.tirID1));
		tap(info, R.id.candID0);
		assertEquals("0A0B0C0D", text(info, R.id.tirID1));
		assertEquals("0", text(info, R.id.candID0));

		// The sensor sends again, is listed again, and moves to the fourth slot, leaving the second.
		frame("0A0B0C0D 25 32 150");
		tap(info, R.id.tirID3);
		tap(info, R.id.candID0);
		assertEquals("0A0B0C0D", text(info, R.id.tirID3));
		assertEquals("0", text(info, R.id.tirID1));

		frame("1A2B3C4D 25 32 150");
		// Reset returns every candidate row to 0.
		tap(info, R.id.buttonreset);
		assertEquals("0", text(info, R.id.candID0));
		assertEquals("0", text(info, R.id.candID1));
	}

	@Test
	public void idScreensPollAgainAfterAPauseAndShowNoReadingOfAClearedSensor() {
		for (int vehicle : new int[] { R.id.buttonMotor, R.id.buttonCar, R.id.buttonBus }) {
			ActivityController<Activity> ids = press(open(vehicle), R.id.button1);
			// Pausing and resuming first checks that polling starts again after onResume.
			Activity info = ids.pause().resume().get();
			frame("0A0B0C0D 25 32 150");
			assertEquals("0A0B0C0D", text(info, R.id.candID0));

			tap(info, R.id.candID0);
			frame("0A0B0C0D 25 32 150");
			assertEquals("32 psi", text(info, R.id.tirData0));
			tap(info, R.id.tirID0);
			frame("1A2B3C4D 25 30 150");
			tap(info, R.id.candID1);
			assertEquals("1A2B3C4D", text(info, R.id.tirID0));
			// The new sensor has not sent since it was assigned, so its slot shows 0psi, without a
			// space, instead of the cleared sensor's 32 psi.
			assertEquals("0psi", text(info, R.id.tirData0));
		}
	}
}
