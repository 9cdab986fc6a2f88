package rentebex.example;

import android.app.Activity;
import android.app.Dialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rentebex.activitys.StartupPageActivity;

/**
 * The start: runs the app as Android would under Robolectric, from the launcher StartupPageActivity on, and prints
 * each screen and dialog it reaches. Android's permission prompts are allowed; where a screen waits for a person,
 * the taps given in -Dtaps (button texts, comma separated) are made in turn, and without one the run stops there.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

	@Test
	public void start() {
		String given = System.getProperty("taps", "");
		List<String> taps = new ArrayList<String>(given.isEmpty() ? new ArrayList<String>() : Arrays.asList(given.split(",")));
		Activity current = Robolectric.buildActivity(StartupPageActivity.class).setup().get();
		String last = "";
		for (int step = 0; step < 40 && current != null; step++) {
			while (Host.allowPermissions(current)) {
				System.out.println("[start] Android asks for permissions: allowed");
			}
			Host.settle(3500);
			String screen = describe(current);
			if (!screen.equals(last)) System.out.println(screen);
			last = screen;
			Activity next = Host.startNext();
			if (next != null) {
				current = next;
				continue;
			}
			if (taps.isEmpty()) {
				System.out.println("[start] waits for the user on " + current.getClass().getSimpleName() + (Host.dialogs().isEmpty() ? "" : " (dialog)"));
				return;
			}
			String tap = taps.remove(0);
			System.out.println("[start] tap " + tap + (Host.tap(current, tap) ? "" : ": not on this screen"));
		}
	}

	private static String describe(Activity activity) {
		StringBuilder out = new StringBuilder("[screen] " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : "") + "\n  texts: " + Host.texts(activity.getWindow().getDecorView()));
		for (Dialog dialog : Host.dialogs()) {
			out.append("\n  [dialog] ").append(dialog.getClass().getName()).append(": ").append(Host.texts(dialog.getWindow().getDecorView()));
		}
		return out.toString();
	}
}
