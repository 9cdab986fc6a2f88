package rentebex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What Android does for the host under Robolectric: runs the main looper and the clock, answers the permission
 * prompt as the user's tap "allow" would, starts the activities the app asks for, and reads what a screen shows.
 */
public class Host {

	/** Runs the main looper for the given app time, giving the network threads real time to answer in between. */
	public static void settle(long appMillis) {
		for (long t = 0; t <= appMillis; t += 100) {
			for (int i = 0; i < 3; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				sleep(15);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Runs the main looper until the condition holds, at most about ten seconds of real time. */
	public static boolean waitFor(java.util.concurrent.Callable<Boolean> condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.call()) return true;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			sleep(20);
		}
		return false;
	}

	/**
	 * Android's own permission prompt: the user allows what the activity asked for, and the permission controller
	 * answers the request the activity started, as Android does.
	 */
	public static boolean allowPermissions(Activity activity) {
		org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		if (asked == null) return false;
		// the started requests are the whole app's: a screen left behind may have asked too
		org.robolectric.shadows.ShadowActivity.IntentForResult request;
		String[] names;
		do {
			request = shadowOf(activity).getNextStartedActivityForResult();
			if (request == null) return false;
			names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
		} while (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.intent.getAction()) || !java.util.Arrays.equals(names, asked.requestedPermissions));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
		int[] results = new int[names.length];
		java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
		return true;
	}

	/** Starts the activity the app asked for last, as Android would, or returns null when it asked for none. */
	public static Activity startNext() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null) return null;
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The dialogs that are showing now, newest last. */
	public static List<Dialog> dialogs() {
		List<Dialog> showing = new ArrayList<Dialog>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) showing.add(dialog);
		}
		return showing;
	}

	/** The visible texts of a view tree, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view == null || view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) out.add(text.toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
		}
	}

	/** Taps the visible view with this text: in the newest showing dialog first, else in the activity. */
	public static boolean tap(Activity activity, String text) {
		List<Dialog> showing = dialogs();
		View root = showing.isEmpty() ? activity.getWindow().getDecorView() : showing.get(showing.size() - 1).getWindow().getDecorView();
		View view = find(root, text);
		if (view == null) return false;
		view.performClick();
		return true;
	}

	private static View find(View view, String text) {
		if (view == null || view.getVisibility() != View.VISIBLE) return null;
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
