/*
 * Base class for the Robolectric tests. host() resets, before each test, every static the app
 * keeps between screens. open and press tap a button and hand the Intent it started to next, which
 * pauses the old screen and builds the new one. frame feeds a text frame to TpmsReceiver and
 * advances the main looper by 100 ms, so polling screens pick the frame up. The other helpers read
 * back text, colours and drawable resource ids.
 */
package lorveTor.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import receiver.TpmsReceiver;

/**
 * The host's part around the app: Robolectric stands in for the phone, the receiver stand-in
 * hands frames to the app, and these helpers start the screens as the system would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

	@Before
	public void host() throws Exception {
		// Every sound gets a 500 ms duration and no preparation delay, so MediaPlayer.create and
		// start in Music succeed under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// The app's statics outlive a test in Robolectric's sandbox.
		HomeScreen.VType = 0;
		Music.player = null;
		// Overwrites the stored frame with zeros and then drops the new-frame flag, so no frame
		// from an earlier test is left waiting.
		TpmsReceiver.receive("0 0 0 0");
		Constants.clearnewreceived();
		// TireTimer is a private static int array in each live screen; it is reached by reflection
		// and zeroed in place.
		for (Class<?> screen : new Class<?>[] { car4t.class, bus6t.class }) {
			Field timers = screen.getDeclaredField("TireTimer");
			timers.setAccessible(true);
			Arrays.fill((int[]) timers.get(null), 0);
		}
	}

	/** Launches HomeScreen, taps the vehicle's button and starts the live screen it opens. */
	static ActivityController<Activity> open(int button) {
		return press(Robolectric.buildActivity(HomeScreen.class).setup(), button);
	}

	/** Starts the screen that from asked for last, pausing from as the system would. */
	@SuppressWarnings("unchecked")
	static ActivityController<Activity> next(ActivityController<? extends Activity> from) {
		// Takes the Intent off the started queue. If from started nothing, the Intent is null and
		// the lookup below throws.
		Intent intent = shadowOf(from.get()).getNextStartedActivity();
		// Pausing first keeps the system order: the old screen's onPause runs before the new
		// screen is created.
		from.pause();
		try {
			Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(screen, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps a button of from and starts the screen it opens. */
	static ActivityController<Activity> press(ActivityController<? extends Activity> from, int button) {
		from.get().findViewById(button).performClick();
		return next(from);
	}

	/** The receiver hands on one frame, and the screens' 100 ms poll runs once. */
	static void frame(String line) {
		TpmsReceiver.receive(line);
		ticks(1);
	}

	static void ticks(int count) {
		// Advances the main looper's clock by count × 100 ms and runs whatever falls due;
		// ticks(12000) is 1,200,000 ms.
		ShadowLooper.idleMainLooper(100L * count, TimeUnit.MILLISECONDS);
	}

	/** A finger's tap: down and up on the view. */
	static void tap(Activity screen, int id) {
		View v = screen.findViewById(id);
		long t = SystemClock.uptimeMillis();
		// Both events go to the view at (1,1), inside its bounds, so touch listeners see them and
		// a clickable view turns the pair into a click.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		// Runs the click that the view posts on ACTION_UP.
		ShadowLooper.idleMainLooper();
	}

	static SharedPreferences settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("iTPMS.dat", 0);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static int color(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getCurrentTextColor();
	}

	static int image(Activity screen, int id) {
		return resource(((ImageView) screen.findViewById(id)).getDrawable());
	}

	/** The warning icon imageView2 shows through its background; 0 when there is none. */
	static int warning(Activity screen) {
		return resource(screen.findViewById(R.id.imageView2).getBackground());
	}

	static int resource(Drawable drawable) {
		return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
	}
}
