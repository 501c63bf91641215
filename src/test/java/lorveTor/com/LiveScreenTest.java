/*
 * Checks the live screens' rows. A frame from an assigned sensor fills temperature, pressure and
 * voltage, coloured by the limits. A fault swaps the tire image and sets the warning icon and the
 * alarm. Unknown sensors, recovery, the silence timeout, units and the bus's six rows are covered
 * too.
 */
package lorveTor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

public class LiveScreenTest extends AppHost {

	private static void shows(Activity screen, int id, String expected, int color) {
		assertEquals(expected, text(screen, id));
		assertEquals(color, color(screen, id));
	}

	/** The second row takes a normal frame, the first a faulty one; then both buttons. */
	private void showsReadingsFaultsAndAlarm(int vehicle, int normalImage, int faultImage, Class<?> idScreen) {
		ActivityController<Activity> live = open(vehicle);
		Activity screen = live.get();
		// With fresh settings, the first row holds FA020304 and the second 0A020304.
		assertEquals("FA020304", text(screen, R.id.textView13));
		assertEquals("0A020304", text(screen, R.id.textView14));

		frame("0A020304 25 32 150");
		shows(screen, R.id.textView5, "25 ℃", Color.GREEN);
		shows(screen, R.id.textView4, "32 psi", Color.GREEN);
		// The voltage is the raw value over 50: 150 / 50 = 3 V and 120 / 50 = 2.4 V.
		shows(screen, R.id.textView6, "3 V", Color.LTGRAY);
		assertEquals(normalImage, image(screen, R.id.imageView4));
		assertEquals(0, warning(screen));
		// A normal frame sounds nothing, so no player has been created.
		assertNull(Music.player);

		frame("FA020304 70 50 120");
		shows(screen, R.id.textView2, "70 ℃", Color.RED);
		shows(screen, R.id.textView1, "50 psi", Color.RED);
		shows(screen, R.id.textView3, "2.4 V", Color.YELLOW);
		assertEquals(faultImage, image(screen, R.id.imageView3));
		assertEquals(R.drawable.tpmsw, warning(screen));
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(Music.player).getState());

		// button1 opens the vehicle's ID screen and button2 the limit screen.
		screen.findViewById(R.id.button1).performClick();
		assertEquals(idScreen.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.button2).performClick();
		assertEquals(limit.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void carShowsReadingsFaultsAndAlarm() {
		showsReadingsFaultsAndAlarm(R.id.buttonCar, R.drawable.tfrn, R.drawable.tflf, Info.class);
	}

	@Test
	public void motorcycleShowsReadingsFaultsAndAlarm() {
		showsReadingsFaultsAndAlarm(R.id.buttonMotor, R.drawable.motor3_nr, R.drawable.motor3_f, Info_m.class);
	}

	@Test
	public void busShowsReadingsFaultsAndAlarm() {
		showsReadingsFaultsAndAlarm(R.id.buttonBus, R.drawable.tfrn, R.drawable.tflf, Info_6t.class);
	}

	@Test
	public void limitsIncludeTheirEdgesAndLowVoltageAloneRaisesTheAlarm() {
		Activity car = open(R.id.buttonCar).get();
		frame("FA020304 65 45 133");
		// The limits are inclusive: 65 ℃, 45 psi and 27 psi stay green, and 133 (2.66 V) stays
		// grey.
		assertEquals(Color.GREEN, color(car, R.id.textView2));
		assertEquals(Color.GREEN, color(car, R.id.textView1));
		assertEquals(Color.LTGRAY, color(car, R.id.textView3));
		frame("FA020304 65 27 133");
		assertEquals(Color.GREEN, color(car, R.id.textView1));
		assertEquals(0, warning(car));

		// One step past each edge is red (66 ℃, 26 psi, 46 psi), and 132 (2.64 V) turns yellow.
		frame("FA020304 66 26 133");
		assertEquals(Color.RED, color(car, R.id.textView2));
		assertEquals(Color.RED, color(car, R.id.textView1));
		frame("FA020304 25 46 132");
		assertEquals(Color.GREEN, color(car, R.id.textView2));
		assertEquals(Color.RED, color(car, R.id.textView1));
		assertEquals(Color.YELLOW, color(car, R.id.textView3));

		// Low voltage colours the text and sounds the alarm, but leaves the tire image normal.
		frame("FA020304 25 32 132");
		assertEquals(R.drawable.tfln, image(car, R.id.imageView3));
		assertEquals(R.drawable.tpmsw, warning(car));
	}

	@Test
	public void frameFromAnUnknownSensorChangesNothing() {
		Activity car = open(R.id.buttonCar).get();
		// This ID is in no row, so its out-of-limit readings show nowhere and nothing sounds.
		frame("12345678 70 50 120");
		for (int id : new int[] { R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4 })
			assertEquals("", text(car, id));
		assertEquals(0, warning(car));
		assertNull(Music.player);
	}

	@Test
	public void warningClearsOnlyWhenEveryFaultedTireIsNormalAgain() {
		Activity bus = open(R.id.buttonBus).get();
		// Two rows fault. FA020304 recovering alone leaves the warning on, because 2A020304 is
		// still high.
		frame("FA020304 70 32 150");
		frame("2A020304 25 50 150");
		frame("FA020304 25 32 150");
		assertEquals(R.drawable.tpmsw, warning(bus));
		assertEquals(R.drawable.tfln, image(bus, R.id.imageView3));
		frame("2A020304 25 32 150");
		// The last normal frame clears the icon and restores 2A020304's image, trln.
		assertEquals(0, warning(bus));
		assertEquals(R.drawable.trln, image(bus, R.id.imageView8));
	}

	@Test
	public void silentTireGreysOutAfterTimeoutAndDropsItsFault() {
		Activity car = open(R.id.buttonCar).get();
		frame("FA020304 70 32 150");
		// The reading still shows 1,200,000 ms after the frame; 100 ms later all three fields show
		// ???.
		ticks(12000);
		assertEquals("70 ℃", text(car, R.id.textView2));
		ticks(1);
		for (int id : new int[] { R.id.textView1, R.id.textView2, R.id.textView3 })
			shows(car, id, "???", Color.LTGRAY);
		// A frame from another sensor raises no warning, so the silent tire's fault no longer
		// counts.
		frame("0A020304 25 32 150");
		assertEquals(0, warning(car));
	}

	@Test
	public void chosenUnitsAreShownOnReturn() {
		ActivityController<Activity> live = open(R.id.buttonCar);
		// These are 32 psi in kPa, kgf/cm² and Bar, with 25 ℃ shown as 77 ℉. Pause and resume make
		// the screen reread the stored units.
		String[] shown = { "220 kPa", "2.25 kgf", "2.21 Bar" };
		for (int unit = 1; unit <= 3; unit++) {
			settings().edit().putInt("TempUnit", 1).putInt("PressUnit", unit).commit();
			live.pause().resume();
			frame("0A020304 25 32 150");
			assertEquals("77 ℉", text(live.get(), R.id.textView5));
			assertEquals(shown[unit - 1], text(live.get(), R.id.textView4));
		}
	}

	@Test
	public void eachBusRowReachesItsOwnTireImage() {
		Activity bus = open(R.id.buttonBus).get();
		// A 50 psi frame from ids[i] must show faults[i] in views[i], which ties each bus row to
		// its own image.
		String[] ids = { "FA020304", "0A020304", "7A020304", "8A020304", "1A020304", "2A020304" };
		int[] views = { R.id.imageView3, R.id.imageView4, R.id.imageView5, R.id.imageView6, R.id.imageView7, R.id.imageView8 };
		int[] faults = { R.drawable.tflf, R.drawable.tfrf, R.drawable.trrf, R.drawable.trr1f, R.drawable.trl1f, R.drawable.trlf };
		for (int i = 0; i < 6; i++) {
			frame(ids[i] + " 25 50 150");
			assertEquals(faults[i], image(bus, views[i]));
		}
	}

	@Test
	public void busScreenShowsACarOnItsFourRows() {
		// With bus6t built directly and VType 2, the fourth ID, 8A020304, lands on textView10 and
		// imageView6.
		HomeScreen.VType = 2;
		Activity car = Robolectric.buildActivity(bus6t.class).setup().get();
		frame("8A020304 25 50 150");
		assertEquals("50 psi", text(car, R.id.textView10));
		assertEquals(R.drawable.trr1f, image(car, R.id.imageView6));
	}
}
