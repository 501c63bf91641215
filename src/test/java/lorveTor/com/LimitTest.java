/*
 * Drives the limit screen that button2 opens. It has seek bars for the upper temperature and the
 * upper and lower pressure, plus unit buttons that store TempUnit and PressUnit at once. The
 * limits are saved on pause and read back by a live screen.
 */
package lorveTor.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class LimitTest extends AppHost {

	private static SeekBar bar(Activity screen, int id) {
		return (SeekBar) screen.findViewById(id);
	}

	@Test
	public void changedLimitAndUnitsReachTheLiveScreen() {
		ActivityController<Activity> live = open(R.id.buttonCar);
		// 42 psi is under the default upper limit of 45, so it shows green.
		frame("0A020304 25 42 150");
		assertEquals(Color.GREEN, color(live.get(), R.id.textView4));

		ActivityController<Activity> limits = press(live, R.id.button2);
		// Lowering the upper pressure limit to 40 makes the same 42 psi red after returning.
		bar(limits.get(), R.id.PUSeekBar).setProgress(40);
		tap(limits.get(), R.id.buttonDeg);
		tap(limits.get(), R.id.buttonPres);
		limits.pause();
		assertTrue(limits.get().isFinishing());

		live.resume();
		frame("0A020304 25 42 150");
		assertEquals(Color.RED, color(live.get(), R.id.textView4));
		// 42 psi × 6.895 ≈ 289.6 kPa, shown as 289; 25 ℃ × 9/5 + 32 = 77 ℉.
		assertEquals("289 kPa", text(live.get(), R.id.textView4));
		assertEquals("77 ℉", text(live.get(), R.id.textView5));
	}

	@Test
	public void unitButtonsRelabelTheLimitsAndStoreTheUnitAtOnce() {
		Activity screen = press(open(R.id.buttonCar), R.id.button2).get();
		assertEquals(65, bar(screen, R.id.TUSeekBar).getProgress());
		assertEquals(45, bar(screen, R.id.PUSeekBar).getProgress());
		assertEquals(27, bar(screen, R.id.PDSeekBar).getProgress());
		assertEquals("65 ℃", text(screen, R.id.TUTextView));

		tap(screen, R.id.buttonDeg);
		// 65 ℃ × 9/5 + 32 = 149 ℉; the second tap goes back to ℃.
		assertEquals("149 ℉", text(screen, R.id.TUTextView));
		assertEquals(" ℉", text(screen, R.id.textView1));
		assertEquals(1, settings().getInt("TempUnit", 0));
		tap(screen, R.id.buttonDeg);
		assertEquals("65 ℃", text(screen, R.id.TUTextView));
		assertEquals(0, settings().getInt("TempUnit", 1));

		// Each tap steps from psi to kPa to kgf/cm² to Bar and back to psi, storing 1, 2, 3 and 0.
		// For example, 45 psi ≈ 310 kPa and 27 psi ≈ 1.9 kgf.
		String[][] cycle = { { "310 kPa", "186 kPa", "kPa" }, { "3.16 kgf", "1.9 kgf", "kgf/cm²" },
				{ "3.1 Bar", "1.86 Bar", "Bar" }, { "45 psi", "27 psi", "psi" } };
		for (int i = 0; i < cycle.length; i++) {
			tap(screen, R.id.buttonPres);
			assertEquals(cycle[i][0], text(screen, R.id.PUTextView));
			assertEquals(cycle[i][1], text(screen, R.id.PDTextView));
			assertEquals(cycle[i][2], text(screen, R.id.textView2));
			assertEquals((i + 1) % 4, settings().getInt("PressUnit", -1));
		}
	}

	@Test
	public void limitsSurviveRecreationAndAreStoredOnLeave() {
		ActivityController<Activity> limits = press(open(R.id.buttonCar), R.id.button2);
		bar(limits.get(), R.id.TUSeekBar).setProgress(80);
		bar(limits.get(), R.id.PDSeekBar).setProgress(20);
		// Recreation must keep the bars' progress and their labels.
		limits.recreate();
		assertEquals(80, bar(limits.get(), R.id.TUSeekBar).getProgress());
		assertEquals("20 psi", text(limits.get(), R.id.PDTextView));
		limits.pause();

		Activity reopened = press(open(R.id.buttonCar), R.id.button2).get();
		assertEquals(80, bar(reopened, R.id.TUSeekBar).getProgress());
		// The upper pressure bar was not touched, so it keeps its default of 45.
		assertEquals(45, bar(reopened, R.id.PUSeekBar).getProgress());
		assertEquals(20, bar(reopened, R.id.PDSeekBar).getProgress());
		assertEquals("80 ℃", text(reopened, R.id.TUTextView));
	}
}
