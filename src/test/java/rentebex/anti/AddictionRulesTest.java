/*
 * Robolectric tests of AddictionUtils: guest and authenticated play-time limits, the holiday
 * calendar, age taken from an ID number, and the periodic reset of play time and purchases.
 * Minutes played are kept in SharedObject under authentication_time, and most tests set that value
 * directly before asking AddictionUtils for a code. LaunchFlowTest supplies the helpers that fix
 * the local hour, write manifest meta-data, mark the user authenticated at an age, and look for
 * shown text. After each test, restore undoes those changes and StandInServer is reset, so server
 * data edited by a test does not reach the next one.
 */
package rentebex.anti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static rentebex.activitys.LaunchFlowTest.authenticated;
import static rentebex.activitys.LaunchFlowTest.localHour;
import static rentebex.activitys.LaunchFlowTest.meta;
import static rentebex.activitys.LaunchFlowTest.showing;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rentebex.activitys.LaunchFlowTest;
import rentebex.baseframe.kengsdk.R;
import rentebex.core.KengSDK;
import rentebex.example.GameActivity;
import rentebex.example.Host;
import rentebex.listeners.CommonCallListener;
import rentebex.utils.ChineseCalendarUtils;
import rentebex.utils.DateUtils;
import rentebex.utils.SharedObject;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AddictionRulesTest {

	@After
	public void restore() {
		new LaunchFlowTest().restore();
		StandInServer.get().reset();
	}

	private static int minutes() {
		// The stored minute counter that the limit checks read and the game's timer advances.
		return SharedObject.getInt("authentication_time");
	}

	@Test
	public void guestCounterStopsAtTheHourAndOffersTheRealNameDialog() throws Exception {
		// Noon keeps the night rule out of the way, so only the minute limit matters.
		localHour(12);
		meta("ADDICTION_NOT_USE", "unuse");
		// ADDICTION_NOT_USE is set to "unuse" both in the manifest meta-data and among the
		// server's online parameters. The wait below confirms the SDK has loaded the server value.
		StandInServer.get().data().getJSONArray("online").put(new JSONObject("{\"type\":0,\"paramKey\":\"ADDICTION_NOT_USE\",\"paramValue\":\"unuse\"}"));
		KengSDK.initAppliction();
		assertTrue(Host.waitFor(() -> "unuse".equals(KengSDK.getInstance().getOnlineData("ADDICTION_NOT_USE", "use"))));
		// One minute short of the guest limit, so a single minute of play reaches it.
		SharedObject.updateKey("authentication_time", 59);
		Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertTrue(Host.waitFor(() -> SharedObject.getString("old_day_1") != null)); // initCore2 has run
		assertEquals(59, minutes());
		// Advancing the main looper by 60 seconds runs the per-minute timer once: 59 becomes 60
		// and the real-name notice opens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(60, minutes());
		assertTrue(showing("去实名认证"));
		// Another minute leaves the counter at 60, because the timer stops once the limit is
		// reached.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(60, minutes()); // stopped
		Host.tap(game, "去实名认证");
		assertTrue(showing("游客体验"));
		// a guest can't play on: the notice comes back
		Host.tap(game, "游客体验");
		assertTrue(showing("去实名认证"));
		Host.tap(game, "去实名认证");
		assertTrue(showing("提交认证"));
		((EditText) LaunchFlowTest.top().findViewById(R.id.auth_name)).setText("王五");
		((EditText) LaunchFlowTest.top().findViewById(R.id.auth_id)).setText("110101199001011234");
		Host.tap(game, "我已阅读并同意用户协议");
		Host.tap(game, "提交认证");
		// All dialogs close once the submission is accepted, and play is then allowed.
		assertTrue(Host.waitFor(() -> Host.dialogs().isEmpty()));
		assertTrue(AddictionUtils.cheakCanPlay());
	}

	@Test
	public void isCanPlayCodes() {
		localHour(3);
		assertEquals(1, AddictionUtils.isCanPlay()); // night, guest
		localHour(12);
		// Today's holiday status decides the authenticated user's expected codes below, so it is
		// read here, not assumed.
		boolean holiday = ChineseCalendarUtils.getInstance().isHoliday(DateUtils.getDate());
		SharedObject.updateKey("authentication_time", 59);
		// For a guest at noon, 59 minutes gives 0 (may play) and 60 gives 4.
		assertEquals(0, AddictionUtils.isCanPlay());
		SharedObject.updateKey("authentication_time", 60);
		assertEquals(4, AddictionUtils.isCanPlay()); // guest hour
		// Authenticated at age 15. At 90 minutes the code is 0 on a holiday and 2 otherwise; at
		// 180 it is 3 on a holiday and 2 otherwise.
		authenticated(15);
		assertEquals(0, AddictionUtils.isCanPlay());
		SharedObject.updateKey("authentication_time", 90);
		assertEquals(holiday ? 0 : 2, AddictionUtils.isCanPlay());
		SharedObject.updateKey("authentication_time", 180);
		assertEquals(holiday ? 3 : 2, AddictionUtils.isCanPlay());
		// The night hour gives 1 for this 15-year-old as well.
		localHour(3);
		assertEquals(1, AddictionUtils.isCanPlay());
		authenticated(18);
		// At 18, even at night with 180 minutes played, the code is 0.
		assertEquals(0, AddictionUtils.isCanPlay());
	}

	@Test
	public void holidays() {
		ChineseCalendarUtils days = ChineseCalendarUtils.getInstance();
		assertFalse(days.isHoliday("2024-06-12")); // Wednesday
		assertTrue(days.isHoliday("2024-06-15")); // Saturday
		assertTrue(days.isHoliday("2024-10-03"));
		assertTrue(days.isHoliday("2024-06-10")); // Dragon Boat
		assertTrue(days.isHoliday("2024-09-17")); // Mid-Autumn
		assertTrue(days.isHoliday("2024-02-09")); // New Year's Eve
		assertTrue(days.isHoliday("2024-02-15"));
		assertFalse(days.isHoliday("2024-02-16"));
	}

	@Test
	public void ageFromFifteenAndEighteenDigitIds() {
		// Calendar months count from 0, so 5 is June.
		long serverTime = new GregorianCalendar(2024, 5, 1).getTimeInMillis();
		AddictionUtils.authenticate("110101199001011234", "甲", serverTime);
		assertEquals(34, AddictionUtils.getAuthenticationAge());
		// A 15-digit ID has a two-digit year. It must be read in the 1900s to give the same age,
		// 34, as the 18-digit ID.
		AddictionUtils.authenticate("110101900101123", "乙", serverTime);
		assertEquals(34, AddictionUtils.getAuthenticationAge());
		// A final X is accepted as the last character. This ID gives age 14, and it replaces the
		// earlier IDs as the stored one.
		AddictionUtils.authenticate("11010120100101123X", "丙", serverTime);
		assertEquals(14, AddictionUtils.getAuthenticationAge());
		assertTrue(AddictionUtils.isAuthenticate());
		assertEquals("11010120100101123X", AddictionUtils.getAuthenticationId());
	}

	private static String day(int days) {
		Calendar day = Calendar.getInstance();
		// A negative count moves back that many days. The result uses DateUtils' date format, the
		// same one the reset date is stored in.
		day.add(Calendar.DAY_OF_MONTH, days);
		return DateUtils.getDate(day.getTimeInMillis());
	}

	/** Plays 30 minutes and buys for 100, last reset on the given day, then resets from the server time. */
	private static void resetFrom(String last) {
		// Passing null leaves the reset date unset, which is treated as a first start.
		if (last != null) SharedObject.updateKey("authentication_reset", last);
		SharedObject.updateKey("authentication_time", 30);
		SharedObject.updateKey("keng_authentication_buymoney", 100);
		final boolean[] done = { false };
		AddictionUtils.resetGameTime(false, new CommonCallListener() {
			public void onSuccess() {
				done[0] = true;
			}

			public void onError(int errorCode, String msg) {
				// Any error from the reset fails the test right away, not after a timeout.
				fail(msg);
			}
		});
		// The reset can finish on another thread; waiting for done makes the assertions below see
		// its result.
		assertTrue(Host.waitFor(() -> done[0]));
	}

	@Test
	public void resetGameTimeForGuestsAndAuthenticatedUsers() {
		String today = DateUtils.getDate();
		// On a first start both counters go to 0 and today is stored as the reset date.
		resetFrom(null); // first start
		assertEquals(0, minutes());
		assertEquals(0, AddictionUtils.getBuyMoney());
		assertEquals(today, AddictionUtils.getAuthenticationResetTime());
		// guests: one hour within 15 days
		resetFrom(today);
		assertEquals(30, minutes());
		resetFrom(day(-15));
		assertEquals(30, minutes());
		resetFrom(day(-16));
		assertEquals(0, minutes());
		assertEquals(today, AddictionUtils.getAuthenticationResetTime());
		resetFrom(day(-40));
		assertEquals(0, AddictionUtils.getBuyMoney());
		// authenticated: the time every day, the purchases every month
		authenticated(15);
		resetFrom(today);
		assertEquals(30, minutes());
		// On the first of the month, tomorrow is used in place of yesterday, so the date still
		// changes while the month stays the same. Minutes reset but the 100 of purchases is kept.
		resetFrom(day(today.endsWith("-01") ? 1 : -1));
		assertEquals(0, minutes());
		assertEquals(100, AddictionUtils.getBuyMoney());
		// Forty days back crosses a month, so both minutes and purchases are cleared.
		resetFrom(day(-40));
		assertEquals(0, minutes());
		assertEquals(0, AddictionUtils.getBuyMoney());
		assertEquals(today, AddictionUtils.getAuthenticationResetTime());
	}
}
