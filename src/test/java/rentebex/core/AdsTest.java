/*
 * Robolectric tests of the ads a game shows through KengSDK once the ad plan, the online
 * parameters and the platform's ad classes have loaded from StandInServer. Before building
 * GameActivity, startGame registers an Ear for each listener kind on KengSDKEvents; every callback
 * appends "kind event" to the shared heard list, so tests compare the exact order of events. To
 * change online parameters, a test edits the server data and calls reloadOnline, which puts a
 * fresh OnlineHandler into KengSDK's static field by reflection. Statistics bodies the server
 * receives are read back as "<field> <adType>" strings. tearDown resets the server, the four
 * listeners and the static failNextLoad flags.
 */
package rentebex.core;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rentebex.config.PointConfig;
import rentebex.example.GameActivity;
import rentebex.example.Host;
import rentebex.factorys.ApplicationInitFactory;
import rentebex.factorys.PublicizesFactory;
import rentebex.handler.OnlineHandler;
import rentebex.handler.PlansHandler;
import rentebex.handler.PublicizesHandler;
import rentebex.listeners.AdInitListener;
import rentebex.listeners.AdListener;
import rentebex.listeners.VideoAdListener;
import rentebex.modules.FlowDataAd;
import rentebex.nativesdk.NativeADSDK;
import rentebex.utils.SharedObject;
import standin.ad.StandInAdInit;
import standin.ad.StandInBannerAd;
import standin.ad.StandInInterstitialAd;
import standin.ad.StandInNativeAd;
import standin.ad.StandInVideoAd;
import standin.server.StandInServer;

/**
 * The ads a game shows through KengSDK after initCore, from the stand-in server's ad plan on the stand-in platform.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	/**
	 * The first three are the class names PublicizesFactory uses as keys for made ads. V2 and V3
	 * are the statistics paths ad events are posted to.
	 */
	private static final String INTER = "standin.ad.StandInInterstitialAd", BANNER = "standin.ad.StandInBannerAd",
			VIDEO = "standin.ad.StandInVideoAd", V2 = "statistics/api/reportAdAction", V3 = "statistics/nl/report/adEvent";

	/**
	 * Shared by every Ear, so events from different ad kinds land in one list in the order they
	 * happen.
	 */
	private final List<String> heard = new ArrayList<String>();
	private KengSDK sdk;

	/** The game's listener of one kind of ad: it notes "kind event". */
	private class Ear implements AdListener, VideoAdListener, AdInitListener {
		private final String kind;
		Ear(String kind) { this.kind = kind; }
		public void onShow() { heard.add(kind + " show"); }
		public void onClose() { heard.add(kind + " close"); }
		public void onClick() { heard.add(kind + " click"); }
		public void onDataResuest() { heard.add(kind + " request"); }
		public void onError(int code, String msg) { heard.add(kind + " error " + code); }
		public void onChannel() { heard.add(kind + " skip"); }
		public void onReward() { heard.add(kind + " reward"); }
		public void onSuccess() { heard.add(kind + " ready"); }
	}

	@After
	public void tearDown() {
		StandInServer.get().reset();
		KengSDKEvents.setAdInitListener(null);
		KengSDKEvents.setInterstitialAdListener(null);
		KengSDKEvents.setVideoAdListener(null);
		KengSDKEvents.setBannerAdListener(null);
		// These flags are static on the ad classes, so a failure set in one test would otherwise
		// hit the next test's first load.
		StandInInterstitialAd.failNextLoad = false;
		StandInVideoAd.failNextLoad = false;
	}

	/** The game starts the SDK; returns when this app's plan, online parameters and ads are in. */
	private void startGame() {
		// the SDK's statics outlive each test's app: a fresh process has no banner up and no native ad yet
		PublicizesHandler.getInstance().currentBannerAd = null;
		NativeADSDK._baseAd = null;
		// The handler is a singleton that keeps the previous test's config, so the wait below
		// requires a different PointConfig object, proving this start's plan arrived.
		final PointConfig old = PublicizesHandler.getInstance().plans.getPointConfig("INTER_AD");
		KengSDKEvents.setAdInitListener(new Ear("init"));
		KengSDKEvents.setInterstitialAdListener(new Ear("inter"));
		KengSDKEvents.setVideoAdListener(new Ear("video"));
		KengSDKEvents.setBannerAdListener(new Ear("banner"));
		Robolectric.buildActivity(GameActivity.class).setup();
		sdk = KengSDK.getInstance();
		// Also waits for the "welcome" online value and the made video ad, so tests can show any
		// kind of ad right after startGame.
		assertTrue(Host.waitFor(() -> {
			PointConfig point = PublicizesHandler.getInstance().plans.getPointConfig("INTER_AD");
			return point != null && point != old && sdk.getOnlineData("welcome", null) != null
					&& PublicizesFactory.getZAdFormClass(VIDEO) != null;
		}));
	}

	/** The server's online parameters now, loaded as the app's next start would load them. */
	private static void reloadOnline() throws Exception {
		final OnlineHandler online = new OnlineHandler();
		// The field is static and private. Replacing it makes later getOnlineData calls use the
		// new handler's values.
		Field field = KengSDK.class.getDeclaredField("onlineHanlder");
		field.setAccessible(true);
		field.set(null, online);
		// The new handler loads in the background; "welcome" appearing shows its values are in.
		assertTrue(Host.waitFor(() -> online.getOnlieValue("welcome") != null));
	}

	/** The online parameter of this key on the stand-in server. */
	private static JSONObject online(String key) throws JSONException {
		JSONArray all = StandInServer.get().data().getJSONArray("online");
		for (int i = 0; i < all.length(); i++) {
			// Returns the server's own object, so a change to it changes what the next load
			// receives; null if no such key.
			if (key.equals(all.getJSONObject(i).getString("paramKey"))) return all.getJSONObject(i);
		}
		return null;
	}

	private static void setMetaData(String key, String value) {
		// Writes into the application's manifest meta-data, which the SDK reads when it runs next.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
				RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData.putString(key, value);
	}

	/** The bodies posted to a statistics path, each as "<field> <adType>". */
	private static List<String> reports(String path, String field) {
		List<String> out = new ArrayList<String>();
		// A missing field becomes an empty string, and each body is formatted as "<field>
		// <adType>".
		for (JSONObject body : StandInServer.get().posted(path)) out.add(body.optString(field) + " " + body.optString("adType"));
		return out;
	}

	private static void waitReported(String path, String field, String report) {
		// Reports are posted asynchronously, so this waits until the expected one arrives.
		assertTrue(report, Host.waitFor(() -> reports(path, field).contains(report)));
	}

	private static JSONObject waitPosted(String path) {
		assertTrue(path, Host.waitFor(() -> !StandInServer.get().posted(path).isEmpty()));
		// Only the first body posted to the path is returned.
		return StandInServer.get().posted(path).get(0);
	}

	@Test
	public void thePlanStartsThePlatformAndMakesItsAds() {
		startGame();
		// The platform init reported success to the game's init listener.
		assertTrue(heard.contains("init ready"));
		assertTrue(ApplicationInitFactory.getApplictionInitFormClass("standin.ad.StandInAdInit") instanceof StandInAdInit);
		assertTrue(PublicizesFactory.getZAdFormClass(INTER) instanceof StandInInterstitialAd);
		assertTrue(PublicizesFactory.getZAdFormClass(VIDEO) instanceof StandInVideoAd);
		assertTrue(PublicizesFactory.getZAdFormClass(BANNER) instanceof StandInBannerAd);
		// The banner counts as a flow ad: the flow map holds the same instance the factory
		// returns.
		assertSame(PublicizesFactory.getZAdFormClass(BANNER), PublicizesFactory.getAllFlowAd().get(BANNER));
		// Startup loads both an interstitial and a video, and each load is reported as a request.
		waitReported(V2, "action", "request 插屏");
		waitReported(V2, "action", "request 激励视频");
	}

	@Test
	public void aRefusedPlanStillStartsTheSdkAndAPointWithoutItsPlanIsLeftOut() throws Exception {
		new PlansHandler(); // as in a fresh process: no plan loaded yet
		// With no "ads" in the server data, the plan request gets no usable plan.
		StandInServer.get().data().remove("ads");
		Robolectric.buildActivity(GameActivity.class).setup();
		// The SDK still finishes its startup and stores "active", though no point config exists.
		assertTrue(Host.waitFor(() -> "active".equals(SharedObject.getString("sdk_new_1"))));
		assertEquals(null, PublicizesHandler.getInstance().plans.getPointConfig("INTER_AD"));

		StandInServer.get().reset();
		// Adds a point whose plan key names no plan in the data.
		StandInServer.get().data().getJSONObject("ads").getJSONObject("points").put("LOST_AD",
				new JSONObject().put("planKey", "NoSuchPlan").put("pointKey", "LOST_AD").put("type", 1));
		// Fetches the plan again. Valid points come back, and the point without its plan is
		// dropped.
		PlansHandler.getAdPlanData();
		assertTrue(Host.waitFor(() -> PublicizesHandler.getInstance().plans.getPointConfig("INTER_AD") != null));
		assertEquals(null, PublicizesHandler.getInstance().plans.getPointConfig("LOST_AD"));
	}

	@Test
	public void interstitialCountsCallsPerPointAndShowsOnlyOnItsOwnType() {
		startGame();
		heard.clear();
		assertTrue(sdk.isAvailable("INTER_AD"));
		// Each show method only shows points of its own type, and an unknown point shows nothing,
		// so none of these calls produce an event.
		sdk.showVideoAd("INTER_AD");
		sdk.showAd("VIDEO_AD");
		sdk.showAd("VIDEO_AD");
		sdk.showBannerAd("VIDEO_AD");
		sdk.showAd("NO_SUCH_AD");
		assertEquals(asList(), heard);

		// ad_interval 2 for INTER_AD: after clearing, the second call shows
		sdk.clearAdIntervalCount("INTER_AD");
		sdk.showAd("INTER_AD");
		assertEquals(asList(), heard);
		sdk.showAd("INTER_AD");
		// The factory's instance is fetched to fire click and close as the platform would.
		StandInInterstitialAd ad = (StandInInterstitialAd) PublicizesFactory.getZAdFormClass(INTER);
		ad.click();
		ad.close();
		assertEquals(asList("inter show", "inter click", "inter close"), heard);
		// A shown interstitial is used up, so the point is unavailable until a new load completes.
		assertFalse(sdk.isAvailable("INTER_AD"));
		waitReported(V2, "action", "show 插屏");
		waitReported(V2, "action", "click 插屏");
	}

	@Test
	public void intervalDefaultsAndAnUnloadedPlatformIsToldToLoad() throws Exception {
		startGame();
		JSONArray all = StandInServer.get().data().getJSONArray("online");
		JSONObject interval = online("ad_interval");
		// Locked on the server so its request thread does not read the list while it changes. The
		// entry is found by identity because the same object is put back later.
		synchronized (StandInServer.get()) {
			for (int i = 0; i < all.length(); i++) if (all.get(i) == interval) all.remove(i);
		}
		reloadOnline();
		heard.clear();
		// no parameters for the point: every call; a shown ad is used up, so the next call only loads one
		sdk.showAd("INTER_AD");
		sdk.showAd("INTER_AD");
		sdk.showAd("INTER_AD");
		// Traced: the first call shows and uses up the ad, the second finds none and only starts a
		// load, and the third shows the newly loaded ad.
		assertEquals(asList("inter show", "inter request", "inter show"), heard);

		// parameters without ad_interval: every third call
		synchronized (StandInServer.get()) {
			// The same entry under another key: the parameters still exist, but ad_interval is
			// missing.
			all.put(interval.put("paramKey", "other"));
		}
		reloadOnline();
		sdk.clearAdIntervalCount("INTER_AD");
		heard.clear();
		sdk.showAd("INTER_AD");
		sdk.showAd("INTER_AD");
		assertEquals(asList(), heard);
		sdk.showAd("INTER_AD");
		// The first two calls after clearing do nothing. The third reaches the platform, which,
		// used up by the last show above, only loads.
		assertEquals(asList("inter request"), heard);
	}

	@Test
	public void inReviewOnlyAPlatformThatIgnoresReviewOnThisChannelShows() throws Exception {
		startGame();
		synchronized (StandInServer.get()) {
			// Setting IN_REVIEW to "1" on the server turns on review mode once the parameters are
			// reloaded.
			online("IN_REVIEW").put("paramValue", "1");
		}
		reloadOnline();
		heard.clear();
		sdk.showAd("INTER_AD");
		sdk.showAd("INTER_AD");
		sdk.showVideoAd("VIDEO_AD");
		sdk.showBannerAd("BANNER_AD");
		assertFalse(sdk.isAvailable("INTER_AD"));
		assertEquals(asList(), heard);

		// kengadv2.config: the platform ignores review on channel "store2"
		setMetaData("KENG_CHANNEL", "store2");
		assertTrue(sdk.isAvailable("INTER_AD"));
		sdk.showAd("INTER_AD");
		sdk.showAd("INTER_AD");
		sdk.showVideoAd("VIDEO_AD");
		// Two showAd calls give one interstitial show because of the interval, and the video shows
		// and rewards.
		assertEquals(asList("inter show", "video show", "video reward"), heard);
	}

	@Test
	public void videoRewardReachesTheGameAndASkipReportsShowFail() {
		startGame();
		heard.clear();
		sdk.showVideoAd("VIDEO_AD");
		// A finished video first reports show, then reward, and the server gets a show_finish
		// report.
		assertEquals(asList("video show", "video reward"), heard);
		waitReported(V2, "action", "show_finish 激励视频");
		sdk.showVideoAd("VIDEO_AD");
		StandInVideoAd.skipNext = true;
		sdk.showVideoAd("VIDEO_AD");
		// The call right after a finished video adds no event. With skipNext, the next video shows
		// and then reports a skip, which is sent as show_fail.
		assertEquals(asList("video show", "video reward", "video show", "video skip"), heard);
		waitReported(V2, "action", "show_fail 激励视频");
	}

	@Test
	public void oneBannerAtATime() {
		startGame();
		heard.clear();
		sdk.showBannerAd("BANNER_AD");
		sdk.showBannerAd("BANNER_AD");
		// A second show while a banner is up adds nothing. A second close likewise adds no extra
		// close event.
		assertEquals(asList("banner show"), heard);
		sdk.closeBanner();
		sdk.closeBanner();
		sdk.showBannerAd("BANNER_AD");
		sdk.closeBanner();
		assertEquals(asList("banner show", "banner close", "banner show", "banner close"), heard);
	}

	@Test
	public void theCommentPlanGivesAFlowAdWithTheStandInView() {
		startGame();
		FlowDataAd ad = PublicizesHandler.getInstance().createFlowAd();
		final View[] made = new View[1];
		// load hands the made view to the callback, and getView returns that same view.
		ad.load(view -> made[0] = view);
		assertTrue(made[0] instanceof TextView);
		assertSame(made[0], ad.getView());
	}

	@Test
	public void theNativeAdComesHalfASecondAfterInitCore() {
		startGame();
		// Waits longer than the delay after initCore that the native ad's creation needs.
		Host.settle(600);
		StandInNativeAd ad = (StandInNativeAd) NativeADSDK._baseAd;
		assertTrue(NativeADSDK.isHasBigBannerAd());
		NativeADSDK.showBigBannerAd();
		assertTrue(ad.showing);
		NativeADSDK.closeBigBannerAd();
		assertFalse(ad.showing);
	}

	@Test
	public void anAdErrorReachesTheGameAndIsReportedWithThePlatformParams() throws Exception {
		// Set before startGame, so the first interstitial load at startup fails.
		StandInInterstitialAd.failNextLoad = true;
		startGame();
		// The load failure reaches the game's listener with code 1 and is reported as requestFail.
		assertTrue(heard.contains("inter error 1"));
		waitReported(V2, "action", "requestFail 插屏");
		JSONObject log = waitPosted("statistics/api/reportErrorLog");
		// The error log names the platform and includes its parameters, such as appId.
		assertEquals("广告平台:standin", log.getString("errData"));
		assertTrue(log.getString("errLog").contains("appId=demo"));

		// with KENG_V3_APPKEY the events go to v3, the error as request_fail
		setMetaData("KENG_V3_APPKEY", "v3key");
		// One video is shown first; failNextLoad then makes the next load fail, and that failure
		// goes to v3 as request_fail.
		sdk.showVideoAd("VIDEO_AD");
		StandInVideoAd.failNextLoad = true;
		sdk.showVideoAd("VIDEO_AD");
		assertTrue(heard.contains("video error 1"));
		waitReported(V3, "event", "show 激励视频");
		waitReported(V3, "event", "request_fail 激励视频");
	}
}
