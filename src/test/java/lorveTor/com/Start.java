/*
 * Prints each screen as text by walking its view tree. TextViews become cells joined by |, and
 * ImageViews print their drawable's resource name in brackets. Each nested ViewGroup starts on
 * fresh lines.
 */
package lorveTor.com;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app in its host, Robolectric (not a test: the README's start command runs it). It
 * shows HomeScreen; with -Dvehicle=motorcycle, car or bus it taps that choice and shows the live
 * screen; with -Dframes=FILE it hands each line of FILE to the receiver stand-in, lets the 100 ms
 * poll run and shows the rows again.
 */
public class Start extends AppHost {

	@Test
	public void start() throws IOException {
		ActivityController<HomeScreen> home = Robolectric.buildActivity(HomeScreen.class).setup();
		show(home.get());
		String vehicle = System.getProperty("vehicle");
		if (vehicle == null) return;
		// Any value other than motorcycle or bus falls back to the car button.
		int button = vehicle.equals("motorcycle") ? R.id.buttonMotor : vehicle.equals("bus") ? R.id.buttonBus : R.id.buttonCar;
		Activity live = press(home, button).get();
		show(live);
		String frames = System.getProperty("frames");
		if (frames == null) return;
		for (String line : Files.readAllLines(Paths.get(frames)))
			if (!line.isBlank()) frame(line);
		show(live);
	}

	/** Prints what the screen shows, a line for each row of views. */
	static void show(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		show(screen, (ViewGroup) screen.findViewById(android.R.id.content));
	}

	private static void show(Activity screen, ViewGroup group) {
		StringBuilder row = new StringBuilder();
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			// An invisible view is skipped together with all its children.
			if (v.getVisibility() != View.VISIBLE) continue;
			if (v instanceof ViewGroup) {
				// The row built so far is printed before descending, so a nested group never
				// shares a line with its siblings; substring(3) drops the leading " | ".
				if (row.length() > 0) System.out.println(row.substring(3));
				row.setLength(0);
				show(screen, (ViewGroup) v);
			} else if (v instanceof TextView) row.append(" | ").append(((TextView) v).getText());
			else if (v instanceof ImageView) {
				// The warning icon shows through the background, the tires through the image.
				int id = resource(v.getBackground() != null ? v.getBackground() : ((ImageView) v).getDrawable());
				// An ImageView with no background and no drawable prints as [].
				row.append(" | [").append(id == 0 ? "" : screen.getResources().getResourceEntryName(id)).append("]");
			}
		}
		// Prints the cells left after the last nested group.
		if (row.length() > 0) System.out.println(row.substring(3));
	}
}
