/*
 * Robolectric tests of the SDK calls that go to the server: online parameters and review switches,
 * exchange codes, update checks, app-store downloads, the shared request queue, and statistics
 * reports in both report formats. Each test starts the game with CommunityScreensTest.startGame,
 * then edits the data StandInServer answers with or reads the request bodies it recorded. Results
 * are checked through dialogs shown by Host, intents taken from the shadow application, or those
 * posted bodies. tearDown resets the server after each test.
 */
package rentebex.handler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static rentebex.activitys.CommunityScreensTest.startGame;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import rentebex.activitys.WebViewActivity;
import rentebex.activitys.web.WebImageView;
import rentebex.baseframe.kengsdk.R;
import rentebex.core.KengSDK;
import rentebex.example.Host;
import rentebex.listeners.ExchangeListener;
import rentebex.utils.SharedObject;
import standin.ad.StandInInterstitialAd;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {

	@After
	public void tearDown() {
		StandInServer.get().reset();
	}

	private static String lastDialogText() {
		List<Dialog> d = Host.dialogs();
		return d.isEmpty() ? "" : Host.texts(d.get(d.size() - 1).getWindow().getDecorView()).toString();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so a loop that calls it until null
	 * drains earlier starts.
	 */
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static ShadowPackageManager packages() {
		return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
	}

	@Test
	public void onlineParamsComeFromTheServer() {
		startGame();
		KengSDK sdk = KengSDK.getInstance();
		// Online parameters load asynchronously, so the test waits until the welcome value has
		// arrived.
		assertTrue(Host.waitFor(() -> "hello".equals(sdk.getOnlineData("welcome", "none"))));
		assertEquals("2", sdk.getAdParamsConfig("INTER_AD").getParmas("ad_interval", null));
		assertFalse(sdk.isInReview());
		assertTrue(sdk.isOpen("exchange_open"));
		assertFalse(sdk.isOpen("missing"));
	}

	/**
	 * Re-runs application init and waits for the online parameters, so edits to the server data
	 * take effect.
	 */
	private static KengSDK restartApp() {
		KengSDK.initAppliction();
		KengSDK sdk = KengSDK.getInstance();
		assertTrue(Host.waitFor(() -> "hello".equals(sdk.getOnlineData("welcome", "none"))));
		return sdk;
	}

	/** A plan point wins over a switch of its name; IN_REVIEW "1" or missing is review. */
	@Test
	public void switchAndReviewRules() throws Exception {
		startGame();
		// A type 3 entry named INTER_AD with value "0" is added; isOpen still reports it open.
		StandInServer.get().data().getJSONArray("online")
				.put(new JSONObject().put("type", 3).put("paramKey", "INTER_AD").put("paramValue", "0"));
		assertTrue(restartApp().isOpen("INTER_AD"));
		// Index 2 of the online list is the IN_REVIEW entry; setting it to "1" and then renaming
		// its key both leave the app in review.
		JSONObject review = StandInServer.get().data().getJSONArray("online").getJSONObject(2);
		review.put("paramValue", "1");
		assertTrue(restartApp().isInReview());
		review.put("paramKey", "OTHER");
		assertTrue(restartApp().isInReview());
	}

	/**
	 * Records the exchange result; onChannel marks the dialog as cancelled.
	 */
	private static class Exchange implements ExchangeListener {
		JSONObject success;
		boolean cancelled;
		public void onSuccess(JSONObject data) { success = data; }
		public void onChannel() { cancelled = true; }
		public void onError(int code, String msg) { }
	}

	private static Dialog showExchangeCode(Exchange got) {
		KengSDK.getInstance().showExchangeCode(got);
		assertTrue(lastDialogText().contains("礼包兑换"));
		return Host.dialogs().get(Host.dialogs().size() - 1);
	}

	@Test
	public void exchangeCodeGivesTheServersProduct() throws Exception {
		Activity game = startGame();
		Exchange got = new Exchange();
		Dialog input = showExchangeCode(got);
		((EditText) input.findViewById(R.id.edit)).setText("GIFT2026");
		assertTrue(Host.tap(game, "确定"));
		assertTrue(Host.waitFor(() -> got.success != null));
		assertEquals("gift2026", got.success.getJSONObject("data").getString("productKey"));
		assertTrue(Host.dialogs().isEmpty());
	}

	@Test
	public void exchangeCodeFailuresKeepTheInputOpen() {
		Activity game = startGame();
		Exchange got = new Exchange();
		Dialog input = showExchangeCode(got);
		// An empty code shows the error dialog without posting to the server.
		assertTrue(Host.tap(game, "确定"));
		assertTrue(lastDialogText().contains("请检查网络或兑换码"));
		assertTrue(StandInServer.get().posted("kengsdk/api/getRedemptionCodeProduct").isEmpty());
		assertTrue(Host.tap(game, "确定"));
		((EditText) input.findViewById(R.id.edit)).setText("NOPE");
		assertTrue(Host.tap(game, "确定"));
		assertTrue(Host.waitFor(() -> lastDialogText().equals("[兑换失败, 兑换码无效, 确定]")));
		assertTrue(Host.tap(game, "确定"));
		// A failed code keeps the input dialog open for another try.
		assertTrue(input.isShowing());
		assertNull(got.success);
		assertTrue(Host.tap(game, "取消"));
		assertTrue(got.cancelled);
		assertFalse(input.isShowing());
	}

	@Test
	public void updateOffersANewerVersionOnly() throws Exception {
		Activity game = startGame();
		// asked before initCore2 has made the update handler, as a fresh start may
		ReflectionHelpers.setStaticField(KengSDK.class, "updateHandler", null);
		KengSDK.getInstance().cheakUpdate();
		assertTrue(Host.waitFor(() -> !StandInServer.get().posted("kengsdk/api/getLastVersionInfo").isEmpty()));
		Host.settle(300);
		// The server's version is not newer, so no update dialog appears.
		assertTrue(Host.dialogs().isEmpty());

		// versionCode 2 is newer than the app's, so the next check offers the update.
		JSONObject version = StandInServer.get().data().getJSONObject("version").put("versionCode", 2);
		KengSDK.getInstance().cheakUpdate();
		assertTrue(Host.waitFor(() -> lastDialogText().contains("最新版本为2")));
		while (nextStarted() != null) ;
		assertTrue(Host.tap(game, "升级"));
		Intent web = nextStarted();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(version.getString("url"), web.getStringExtra("url"));

		// no url (JSON null): the download-failed dialog instead
		version.put("url", JSONObject.NULL);
		KengSDK.getInstance().cheakUpdate();
		assertTrue(Host.waitFor(() -> lastDialogText().contains("新内容更新")));
		assertTrue(Host.tap(game, "升级"));
		assertNull(nextStarted());
		assertTrue(lastDialogText().contains("下载失败"));
	}

	@Test
	public void downloadGoesToTheChannelsStoreWhenInstalled() throws Exception {
		startGame();
		ComponentName store = new ComponentName("com.demo.appstore", "Store");
		// The store is installed without a market intent filter, so the first download starts
		// nothing and shows the unsupported dialog.
		packages().addActivityIfNotPresent(store);
		while (nextStarted() != null) ;
		KengSDK.getInstance().getAppStore().downloadApp("game.pkg", "https://download.example/a.apk");
		assertNull(nextStarted());
		assertTrue(lastDialogText().contains("目前应用商店版本暂不支持下载"));
		IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
		market.addCategory(Intent.CATEGORY_DEFAULT);
		market.addDataScheme("market");
		// With a market filter registered the download opens the store's details page for the
		// package.
		packages().addIntentFilterForActivity(store, market);
		KengSDK.getInstance().getAppStore().downloadApp("game.pkg", "https://download.example/a.apk");
		Intent opened = nextStarted();
		assertEquals("com.demo.appstore", opened.getPackage());
		assertEquals("market://details?id=game.pkg", opened.getDataString());
		// no store list to read: the url opens in the web view
		new AppStoreHandler("no_such_appstore.json").downloadApp("game.pkg", "https://download.example/a.apk");
		assertEquals(WebViewActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void serverCallsAndImagesShareOneRequestQueue() throws Exception {
		startGame();
		Host.settle(300);
		// Thread count after startup settles, the baseline for the queue check below.
		int threads = Thread.getAllStackTraces().size();
		for (int i = 0; i < 3; i++) {
			KengSDK.getInstance().cheakUpdate();
			new WebImageView(RuntimeEnvironment.getApplication()).setUrl(StandInServer.get().url() + "image" + i + ".png");
		}
		assertTrue(Host.waitFor(() -> StandInServer.get().posted("kengsdk/api/getLastVersionInfo").size() == 3));
		// a queue of its own for each call would start five more threads a call
		assertTrue(Thread.getAllStackTraces().size() - threads < 5);
	}

	/**
	 * Returns the first posted body whose key equals the value; equals compares types, so "3" and
	 * 3 do not match.
	 */
	private static JSONObject postedWith(String path, String key, Object value) throws Exception {
		for (JSONObject body : StandInServer.get().posted(path)) {
			if (body.has(key) && body.get(key).equals(value)) return body;
		}
		return null;
	}

	@Test
	public void reportsReachTheServerV2() throws Exception {
		// The next interstitial load fails, which produces the requestFail ad report and a level 3
		// error log.
		StandInInterstitialAd.failNextLoad = true;
		startGame();
		String client = "statistics/api/reportClientAction", ad = "statistics/api/reportAdAction";
		assertEquals("1", postedWith(client, "action", "new").get("count"));
		assertTrue(Host.waitFor(() -> postedWith(ad, "action", "requestFail") != null));
		assertEquals("插屏", postedWith(ad, "action", "requestFail").get("adType"));
		assertEquals("standin", postedWith(ad, "action", "request").get("adKey"));
		assertTrue(Host.waitFor(() -> postedWith("statistics/api/reportErrorLog", "level", "3") != null));
		assertEquals("广告错误", postedWith("statistics/api/reportErrorLog", "level", "3").get("position"));
		// once a day: the same day sends nothing, another day sends "active"
		ClientEvent.reportClientAction();
		Host.settle(300);
		assertNull(postedWith(client, "action", "active"));
		// An older stored day makes the next report count as a new day and send "active".
		SharedObject.updateKey("old_day_1", "2000-01-01");
		ClientEvent.reportClientAction();
		assertTrue(Host.waitFor(() -> postedWith(client, "action", "active") != null));
	}

	@Test
	public void reportsReachTheServerV3() throws Exception {
		// Setting the KENG_V3_APPKEY meta-data switches reports to the nl endpoints, where count,
		// value and level are posted as numbers.
		packages().getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
				.applicationInfo.metaData.putString("KENG_V3_APPKEY", "v3key");
		StandInInterstitialAd.failNextLoad = true;
		startGame();
		JSONObject event = postedWith("statistics/nl/report/event", "key", "new");
		assertEquals(1, event.get("count"));
		assertEquals(0, event.get("value"));
		assertTrue(Host.waitFor(() -> postedWith("statistics/nl/report/adEvent", "event", "request_fail") != null));
		assertTrue(Host.waitFor(() -> postedWith("statistics/nl/report/error", "level", 3) != null));
	}
}
