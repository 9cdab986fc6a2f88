/*
 * Robolectric tests for the launch path: the startup page, the privacy and real-name gate in
 * AuthenticationActivity, the start screen, and SDK start-up in GameActivity. Helpers set manifest
 * meta-data, shift the default time zone to fix the local hour, store a real-name result, and read
 * the newest dialog. Tests grant each permission as it is asked for and follow every launched
 * activity with next. restore puts back the server settings and the time zone after each test,
 * since both are process-wide.
 */
package rentebex.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import rentebex.anti.AddictionUtils;
import rentebex.baseframe.kengsdk.R;
import rentebex.core.KengSDK;
import rentebex.data.UserData;
import rentebex.example.GameActivity;
import rentebex.example.Host;
import rentebex.factorys.PayFactory;
import rentebex.handler.ApiHandler;
import rentebex.nativesdk.NativeADSDK;
import rentebex.utils.DateUtils;
import rentebex.utils.SharedObject;
import standin.ad.StandInNativeAd;
import standin.ad.StandInStartAd;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
	/**
	 * Captured when the class loads, so restore can put back the original zone.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();

	@After
	public void restore() {
		StandInServer.setting();
		TimeZone.setDefault(ZONE);
		android.icu.util.TimeZone.setICUDefault(null);
	}

	/** Sets a meta-data value of the application, as the manifest would. */
	public static void meta(String key, String value) {
		// Writes into the package info Robolectric serves, so later meta-data reads in the app see
		// the value.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
				RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData.putString(key, value);
	}

	/** Moves the default time zone so that the local time now is hour:30. */
	public static void localHour(int hour) {
		// Minutes since midnight UTC, now.
		long utc = System.currentTimeMillis() / 60000 % 1440;
		// The offset is normalized into 0 to 1439. For example, 10:00 UTC and hour 12 give 750
		// minus 600, which is 150, or GMT+02:30, and local time becomes 12:30.
		long offset = ((hour * 60 + 30 - utc) % 1440 + 1440) % 1440;
		// Offsets over twelve hours are taken the other way round, so 1380 becomes -60, keeping
		// the zone within ±12 hours.
		if (offset > 720) offset -= 1440;
		// Builds a custom zone id of the form GMT±hh:mm from the offset's sign, hours and minutes.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
		android.icu.util.TimeZone.setICUDefault(null);
	}

	public static void authenticated(int age) {
		// Stores a completed real-name result with this age in SharedObject.
		SharedObject.updateKey("authentication", 1);
		SharedObject.updateKey("authentication_age", age);
	}

	public static Dialog top() {
		List<Dialog> dialogs = Host.dialogs();
		// The last dialog in the list is taken as the newest; null when there are none.
		return dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
	}

	/** Waits until the newest dialog shows this text. */
	public static boolean showing(final String text) {
		return Host.waitFor(() -> top() != null && Host.texts(top().getWindow().getDecorView()).contains(text));
	}

	static Activity next(Class<?> type) {
		Activity next = Host.startNext();
		// When the type differs, the failure message names the activity that was actually started.
		assertTrue(String.valueOf(next), type.isInstance(next));
		return next;
	}

	private static List<String> allowAll(Activity activity) {
		List<String> asked = new ArrayList<String>();
		// Repeats until allowPermissions reports nothing pending. asking holds the last request
		// seen, and only its first permission is recorded each round.
		for (String[] asking = null; ; ) {
			if (shadowOf(activity).getLastRequestedPermission() != null) asking = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
			if (!Host.allowPermissions(activity)) return asked;
			asked.add(asking[0]);
		}
	}

	@Test
	public void startPageShowsTheStartAdOnceAgreedThenOpensTheGate() {
		// With privacy agreed before launch, the start ad is shown, and the page then finishes
		// into the gate.
		AddictionUtils.agreeToPrivacyAgreement();
		StandInStartAd before = StandInStartAd.getLast();
		Activity start = Robolectric.buildActivity(StartupPageActivity.class).setup().get();
		// Having agreed already, only INTERNET is asked for here.
		assertEquals("[android.permission.INTERNET]", allowAll(start).toString());
		// Lets the scheduled start-page work run before the checks.
		Host.settle(3100);
		// A different last StandInStartAd instance means a new start ad was created.
		assertNotSame(before, StandInStartAd.getLast());
		assertTrue(start.isFinishing());
		assertEquals(R.anim.alpha_anim_in, shadowOf(start).getPendingTransitionEnterAnimationResourceId());
		next(AuthenticationActivity.class);
	}

	@Test
	public void startPageWithoutAuthenticationAsksPhoneAndStorageAndOpensTheGame() {
		// This meta-data selects the path without authentication, which first asks for phone state
		// and storage.
		meta("KENGSDK_UN_AUTHENTICATION", "use");
		StandInStartAd before = StandInStartAd.getLast();
		Activity start = Robolectric.buildActivity(StartupPageActivity.class).setup().get();
		assertEquals("[android.permission.READ_PHONE_STATE, android.permission.WRITE_EXTERNAL_STORAGE, android.permission.INTERNET]", allowAll(start).toString());
		Host.settle(3100);
		assertSame(before, StandInStartAd.getLast()); // not agreed: no start ad
		assertTrue(Host.dialogs().isEmpty()); // each request answered as allowed: no retry alert
		next(GameActivity.class);
	}

	@Test
	public void gateAgreeStoresItAsksPermissionsAndOpensRealName() {
		Activity gate = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
		// The gate shows the privacy dialog with agree and decline choices.
		assertTrue(showing("同意"));
		Host.tap(gate, "同意");
		assertTrue(AddictionUtils.isAgreeToPrivacyAgreement());
		// Agreeing leads to two permission requests, then the real-name dialog with its guest
		// option.
		assertEquals(2, allowAll(gate).size());
		assertTrue(showing("游客体验"));
	}

	@Test
	public void gateDeclineKeepsThePrivacyPageAndReminds() {
		Activity gate = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
		assertTrue(showing("不同意"));
		Host.tap(gate, "不同意");
		assertTrue(showing("请详细阅读并同意用户协议和隐私协议，才能开始游戏哟。"));
		// The reminder is shown over the privacy dialog, so two dialogs remain and nothing is
		// launched.
		assertEquals(2, Host.dialogs().size());
		assertFalse(AddictionUtils.isAgreeToPrivacyAgreement());
		assertNull(Host.startNext());
	}

	@Test
	public void gateRetriesTheServerTimeAfterANetworkError() {
		// An unreachable API root makes the server-time request fail with a network error.
		ApiHandler.root = "http://127.0.0.1:1/";
		Activity gate = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
		assertTrue(showing("网络异常"));
		// Restoring the server before the retry lets 确定 succeed, and the privacy dialog follows.
		StandInServer.setting();
		Host.tap(gate, "确定");
		assertTrue(showing("不同意"));
	}

	@Test
	public void gateLetsAnAuthenticatedAdultThroughAndMarksTheThirdPartyLogin() {
		// With third-party login enabled, an authenticated 30-year-old skips the dialogs, reaches
		// the start screen, and has the KengSDK login flag set.
		meta("USE_THIRD_PARTY_LOGIN", "use");
		authenticated(30);
		final Activity gate = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
		assertTrue(Host.waitFor(() -> gate.isFinishing()));
		next(GameStartActivity.class);
		assertTrue(AddictionUtils.isNeedKengSdkLogin());
	}

	@Test
	public void gateStopsAMinorOverTheDailyLimitAndOkClosesTheGame() {
		// Pins local time to 12:30, so the result does not depend on when the test runs.
		localHour(12);
		authenticated(15);
		// A played-time value of 200 stored under today's reset date puts a 15-year-old over the
		// daily limit.
		SharedObject.updateKey("authentication_time", 200);
		SharedObject.updateKey("authentication_reset", DateUtils.getDate());
		Activity gate = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
		assertTrue(showing("确认并退出游戏"));
		// Nothing is launched while the limit dialog is showing.
		assertNull(Host.startNext());
		Host.tap(gate, "确认并退出游戏");
		assertTrue(gate.isFinishing());
	}

	private Dialog realNameDialog() {
		AddictionUtils.agreeToPrivacyAgreement();
		Robolectric.buildActivity(AuthenticationActivity.class).setup();
		assertTrue(showing("提交认证"));
		return top();
	}

	private static void submit(Dialog dialog, String name, String id) {
		((EditText) dialog.findViewById(R.id.auth_name)).setText(name);
		((EditText) dialog.findViewById(R.id.auth_id)).setText(id);
		dialog.findViewById(R.id.auth_submit).performClick();
	}

	@Test
	public void realNameRefusesAMalformedEntryThenStoresAnAdult() {
		Dialog dialog = realNameDialog();
		// A 10-digit number is refused, then an empty name. Neither stores authentication or
		// closes the dialog.
		submit(dialog, "王五", "1101011990");
		assertEquals("请输入正确的身份证号（15位或18位）", ShadowToast.getTextOfLatestToast());
		submit(dialog, "", "110101199001011234");
		assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
		assertFalse(AddictionUtils.isAuthenticate());
		assertTrue(dialog.isShowing());
		// A valid 18-digit number stores the name, and the age equals the current year minus the
		// birth year in digits 7 to 10.
		submit(dialog, "王五", "110101199001011234");
		assertTrue(Host.waitFor(() -> AddictionUtils.isAuthenticate()));
		assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1990, AddictionUtils.getAuthenticationAge());
		assertEquals("王五", AddictionUtils.getAuthenticationName());
		next(GameStartActivity.class);
	}

	@Test
	public void guestGoesToTheStartScreenUnauthenticated() {
		// The guest button leads on without authentication.
		realNameDialog().findViewById(R.id.auth_guest).performClick();
		next(GameStartActivity.class);
		assertFalse(AddictionUtils.isAuthenticate());
	}

	@Test
	public void startScreenLogsInShowsTheAgreementsAndStartsTheGame() {
		// Clears payment setup and the current user, so login starts from scratch.
		PayFactory.inited = false;
		KengSDK.payHandler.init();
		UserData.userData = null;
		Activity screen = Robolectric.buildActivity(GameStartActivity.class).setup().get();
		Host.tap(screen, "登录");
		// Logging in sets the user returned by the server and finishes the screen.
		assertEquals("standin-user", UserData.userData.openid);
		assertTrue(screen.isFinishing());

		screen = Robolectric.buildActivity(GameStartActivity.class).setup().get();
		Host.tap(screen, "用户协议");
		// The user agreement dialog opens, and 确定 closes it before 开始游戏 is tapped.
		assertTrue(showing("【示例应用】用户协议"));
		Host.tap(screen, "确定");
		Host.tap(screen, "开始游戏");
		assertTrue(screen.isFinishing());
		next(GameActivity.class);

		screen = Robolectric.buildActivity(GameStartActivity.class).setup().get();
		Host.tap(screen, "退出");
		// 退出 finishes the screen and kills the process, which ShadowProcess records.
		assertTrue(screen.isFinishing() && ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void gameActivityStartsTheSdkReportsOncePerDayAndRunsTheThirdPartyLogin() {
		meta("USE_THIRD_PARTY_LOGIN", "use");
		// A stored login-needed flag together with third-party login meta-data makes GameActivity
		// run the login during start-up.
		SharedObject.updateKey("isNeedKengSdkLogin", 1);
		PayFactory.inited = false;
		KengSDK.payHandler.init();
		UserData.userData = null;
		// Clearing the native ad lets the test see start-up create it again.
		NativeADSDK._baseAd = null;
		int reports = StandInServer.get().posted("statistics/api/reportClientAction").size();
		Robolectric.buildActivity(GameActivity.class).setup();
		// old_day_1 appears once the daily start-up has run; settling afterwards gives the native
		// ad time to be created.
		assertTrue(Host.waitFor(() -> SharedObject.getString("old_day_1") != null));
		Host.settle(600);
		assertTrue(NativeADSDK._baseAd instanceof StandInNativeAd);
		// initCore2 runs once, whether the ad plans are in already or not: one report
		int reported = StandInServer.get().posted("statistics/api/reportClientAction").size();
		assertEquals(reports + 1, reported);
		assertEquals("standin-user", UserData.userData.openid);
		// A successful login clears the login-needed flag.
		assertFalse(AddictionUtils.isNeedKengSdkLogin());

		NativeADSDK._baseAd = null;
		// A second start on the same day creates the native ad again but posts no further report.
		Robolectric.buildActivity(GameActivity.class).setup();
		Host.settle(1000);
		assertTrue(NativeADSDK._baseAd instanceof StandInNativeAd);
		assertEquals(reported, StandInServer.get().posted("statistics/api/reportClientAction").size());
	}
}
