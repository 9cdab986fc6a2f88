/*
 * Robolectric tests that drive the SDK's web page screen, its two text input screens, the debug
 * panel, the more-games list and notch reading through the example game activity. Most tests begin
 * with startGame, which empties the ad plan maps, builds GameActivity and waits for the INTER_AD
 * point config to come back. It then clears the queue of started activities, so any intent seen
 * afterwards was caused by the test. Small helpers read the topmost dialog from Host.dialogs, pop
 * the next started intent, count DownloadManager requests, and run page-side JS calls on their own
 * thread before idling the main looper. The debug tests create a marker file on external storage;
 * tearDown deletes it and clears the static commonCallListener.
 */
package rentebex.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import rentebex.activitys.web.ZJsObject;
import rentebex.baseframe.kengsdk.R;
import rentebex.core.KengSDK;
import rentebex.data.RecommendData;
import rentebex.example.GameActivity;
import rentebex.example.Host;
import rentebex.factorys.PublicizesFactory;
import rentebex.handler.AndroidNotchHandler;
import rentebex.handler.PlansHandler;
import rentebex.handler.PublicizesHandler;
import rentebex.listeners.CommonCallListener;
import rentebex.listeners.DialogListener;
import rentebex.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class WebInputDebugTest {

	/**
	 * A URL ending in .apk. The download listener must queue a request for it and close the page,
	 * while a .zip URL queues nothing; the more-games rows also use it as their target.
	 */
	private static final String APK = "http://127.0.0.1/game.apk";
	/**
	 * Its existence on external storage is what startDebugGame relies on to make isPhoneDebug
	 * true. It is created per test, so tearDown must remove it or a later test would start as a
	 * debug device.
	 */
	private final File marker = new File(Environment.getExternalStorageDirectory(), "android.rentebex.debug.test");

	@After
	public void tearDown() {
		// Deleting the marker keeps the next test's SDK init off the debug path.
		marker.delete();
		// The listener is a static field, so a counting listener set by one test would otherwise
		// still receive calls in the next.
		Utils.commonCallListener = null;
	}

	/** The game starts the SDK; returns once the ad plans have answered (the last startup step). */
	private static GameActivity startGame() {
		new PlansHandler(); // empties the plan maps, so their refill tells the answer arrived
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// The test fails here if Host.waitFor gives up before the point config appears.
		assertTrue(Host.waitFor(() -> PublicizesHandler.getInstance().plans.getPointConfig("INTER_AD") != null));
		// Startup may itself launch activities; without this, the first nextStarted() in a test
		// could return one of them, and checks such as assertNull(nextStarted()) after
		// openMoreGame would not hold.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return game;
	}

	private static Dialog top() {
		// The last dialog in Host.dialogs is taken as the one on top. An empty list gives null,
		// which tests assert after a dismiss.
		List<Dialog> dialogs = Host.dialogs();
		return dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
	}

	private static String topText() {
		// Joins every text in the top dialog's view tree with "|", so an expected string like
		// "title|reason|button" checks both the words and their order. It throws if no dialog is
		// showing, so call it only when one must be.
		return String.join("|", Host.texts(top().getWindow().getDecorView()));
	}

	private static Intent nextStarted() {
		// Pops the intent from the shadow's queue, so each call returns a different intent, and
		// null once the queue is empty.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static int downloads() {
		// Tests read this before and after an action and compare the two counts, since earlier
		// steps may already have queued requests.
		return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount();
	}

	private static WebView webOf(Activity activity) {
		return (WebView) activity.findViewById(R.id.v_a_e_web);
	}

	/** The page's script calls the JS object on the WebView's bridge thread. */
	private static void fromPage(Runnable call) throws InterruptedException {
		// A one-element array, because the lambda below cannot assign to a local variable.
		Throwable[] thrown = { null };
		Thread bridge = new Thread(call);
		// An exception on a plain thread would only end that thread and leave the test passing.
		// This handler keeps the exception so the assertion below reports it.
		bridge.setUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
		bridge.start();
		// Joining first means the call has finished and any exception is recorded before thrown[0]
		// is read.
		bridge.join();
		assertNull(thrown[0]);
		// Work the JS object posts to the main thread only runs once the looper is idled, and the
		// assertions after fromPage depend on it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void webViewLoadsTheUrlWithItsColourAndTheJsObjectAndBackButtonWork() throws Exception {
		startGame();
		// An opaque colour (alpha FF), so the background colour check below compares a non-zero
		// value.
		Utils.openWebView("http://127.0.0.1/page.html", 0xFF336699);
		WebViewActivity web = (WebViewActivity) Host.startNext();
		WebView view = webOf(web);
		assertEquals("http://127.0.0.1/page.html", shadowOf(view).getLastLoadedUrl());
		assertEquals(0xFF336699, shadowOf(view).getBackgroundColor());

		// The page reaches the bridge under the name "kengsdk", and the shadow returns the object
		// registered under that name.
		ZJsObject js = (ZJsObject) shadowOf(view).getJavascriptInterface("kengsdk");
		View back = web.findViewById(R.id.v_a_e_backImgBtn);
		// hideBackButton and showBackButton switch the back button between GONE and VISIBLE.
		fromPage(js::hideBackButton);
		assertEquals(View.GONE, back.getVisibility());
		fromPage(js::showBackButton);
		assertEquals(View.VISIBLE, back.getVisibility());
		int[] calls = { 0 };
		// Counts calls so the click below can be shown to call onSuccess exactly once.
		Utils.commonCallListener = new CommonCallListener() {
			public void onSuccess() { calls[0]++; }
			public void onError(int errorCode, String msg) { }
		};
		// Pressing back reports success to the listener and finishes the activity.
		back.performClick();
		assertEquals(1, calls[0]);
		assertTrue(web.isFinishing());

		// no colour extra: transparent background; the page's closeWindow closes it
		Intent intent = new Intent(web, WebViewActivity.class).putExtra("url", "http://127.0.0.1/b.html");
		// Built directly with just a "url" extra. With no colour extra the background stays 0,
		// meaning transparent.
		Activity plain = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		WebView plainView = webOf(plain);
		assertEquals(0, shadowOf(plainView).getBackgroundColor());
		fromPage(((ZJsObject) shadowOf(plainView).getJavascriptInterface("kengsdk"))::closeWindow);
		assertTrue(plain.isFinishing());
	}

	@Test
	public void webViewClientRoutesLinksDownloadsAndErrors() {
		startGame();
		Utils.openWebView("http://127.0.0.1/page.html", 0);
		Activity web = Host.startNext();
		WebView view = webOf(web);
		WebViewClient client = shadowOf(view).getWebViewClient();

		// An https link returns true and is loaded into the same WebView, not handed to another
		// app.
		assertTrue(client.shouldOverrideUrlLoading(view, "https://127.0.0.1/next.html"));
		assertEquals("https://127.0.0.1/next.html", shadowOf(view).getLastLoadedUrl());
		// No app handles this scheme, so the client shows a toast and starts nothing.
		client.shouldOverrideUrlLoading(view, "nogame://open");
		assertEquals("该应用暂不支持下载", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());
		ResolveInfo handler = new ResolveInfo();
		handler.activityInfo = new ActivityInfo();
		handler.activityInfo.packageName = "com.other.game";
		handler.activityInfo.name = "Main";
		shadowOf(web.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("game://open")), handler);
		client.shouldOverrideUrlLoading(view, "game://open");
		Intent deeplink = nextStarted();
		assertEquals(Intent.ACTION_VIEW, deeplink.getAction());
		assertEquals("game://open", deeplink.getDataString());

		int before = downloads();
		// A non-APK download queues nothing and leaves the page open.
		shadowOf(view).getDownloadListener().onDownloadStart("http://127.0.0.1/a.zip", "", "", "", 1);
		assertEquals(before, downloads());
		assertFalse(web.isFinishing());
		// The APK URL queues one request, shows the downloading toast and finishes the page.
		shadowOf(view).getDownloadListener().onDownloadStart(APK, "", "", "", 1);
		assertEquals(before + 1, downloads());
		assertEquals("正在下载...", ShadowToast.getTextOfLatestToast());
		assertTrue(web.isFinishing());

		Utils.openWebView("https://127.0.0.1/bad.html", 0);
		Activity other = Host.startNext();
		WebView otherView = webOf(other);
		String[] answer = { null };
		// Records which of proceed or cancel the client's dialog ends up calling.
		SslErrorHandler ssl = new SslErrorHandler() {
			public void proceed() { answer[0] = "proceed"; }
			public void cancel() { answer[0] = "cancel"; }
		};
		// The SslError argument is null. The client only needs the handler to answer, and first
		// shows a dialog saying the certificate is invalid.
		shadowOf(otherView).getWebViewClient().onReceivedSslError(otherView, ssl, null);
		assertTrue(topText().contains("错误ssl证书无效"));
		// "continue" calls proceed. The wait lets the answer arrive if it is delivered later.
		assertTrue(Host.tap(other, "continue"));
		assertTrue(Host.waitFor(() -> "proceed".equals(answer[0])));
		// A second error opens the dialog again; cancelling calls cancel but leaves the page open.
		shadowOf(otherView).getWebViewClient().onReceivedSslError(otherView, ssl, null);
		assertTrue(Host.tap(other, "cancel"));
		assertTrue(Host.waitFor(() -> "cancel".equals(answer[0])));
		assertFalse(other.isFinishing());
		// A page load error, unlike an SSL error, finishes the activity.
		shadowOf(otherView).getWebViewClient().onReceivedError(otherView, -2, "host lookup", "https://127.0.0.1/bad.html");
		assertTrue(other.isFinishing());
	}

	@Test
	public void modalInputHandsTheTypedTextToTheListenerAndCancelCallsOnChannel() {
		GameActivity game = startGame();
		List<String> heard = new ArrayList<String>();
		DialogListener listener = new DialogListener() {
			// Records the text passed to onSure and whether the dialog is still showing at that
			// moment, proving onSure runs before the dismiss.
			public void onSure(AlertDialog dialog) { heard.add("sure:" + dialog.getEditMsg() + ":" + dialog.isShowing()); }
			public void onChannel() { heard.add("channel"); }
		};
		// The 4 is the text length limit. Typing "abcdef" therefore reaches the listener as
		// "abcd", as the final assertion checks.
		KengSDK.getInstance().showModelInputView("昵称", "请输入昵称", 4, listener);
		EditText edit = (EditText) top().findViewById(R.id.alertdialog_edit);
		assertEquals("请输入昵称", edit.getHint().toString());
		edit.setText("abcdef");
		assertTrue(Host.tap(game, "确定"));
		assertNull(top());

		KengSDK.getInstance().showModelInputView("昵称", "请输入昵称", 4, listener);
		// Cancelling calls onChannel rather than onSure and also dismisses the dialog.
		assertTrue(Host.tap(game, "取消"));
		assertNull(top());
		assertEquals("[sure:abcd:true, channel]", heard.toString());
	}

	@Test
	public void inGameInputShowsTheDefaultTextLimitsItAndSavesOrCloses() {
		GameActivity game = startGame();
		List<String> heard = new ArrayList<String>();
		// The 5 limits the saved text. The first lambda is the close callback and the second
		// receives the saved text.
		KengSDK.getInstance().showInput("默认名字", 5, () -> heard.add("close"), text -> heard.add("save:" + text));
		// Before EditActivity starts, the game activity's enter transition is set to the open
		// animation.
		assertEquals(R.anim.activityopen_anim, shadowOf(game).getPendingTransitionEnterAnimationResourceId());
		EditActivity input = (EditActivity) Host.startNext();
		EditText edit = (EditText) input.findViewById(R.id.edit_view_text);
		assertEquals("默认名字", edit.getText().toString());
		// Nine digits typed; the save callback gets only the first five, "12345".
		edit.setText("123456789");
		input.findViewById(R.id.edit_view_save).performClick();
		assertTrue(input.isFinishing());

		KengSDK.getInstance().showInput("默认名字", 5, () -> heard.add("close"), text -> heard.add("save:" + text));
		EditActivity second = (EditActivity) Host.startNext();
		// The close button calls the close callback and finishes the screen, without saving.
		second.findViewById(R.id.edit_view_close).performClick();
		assertTrue(second.isFinishing());
		assertEquals("[save:12345, close]", heard.toString());
	}

	/** The marker file makes this a debug device; the Application's own call reads it again. */
	private GameActivity startDebugGame() throws Exception {
		// The external storage directory may not exist yet under Robolectric, so createNewFile
		// would fail without this.
		marker.getParentFile().mkdirs();
		// Returns true only if the file was new. tearDown deletes it, so every debug test starts
		// from a missing marker.
		assertTrue(marker.createNewFile());
		// The Application has already run its init before the marker existed. Calling it again
		// reads the marker, which isPhoneDebug then reflects.
		KengSDK.initAppliction();
		assertTrue(KengSDK.getInstance().isPhoneDebug());
		GameActivity game = startGame();
		// Gives the rest of the debug startup time to run, so the float icons are in place before
		// the tests touch them.
		Host.settle(1000);
		return game;
	}

	private static DebugAlertDialog openPanel() {
		// Clicking the first float icon opens the debug panel. The check on its title text
		// confirms that the top dialog really is the panel before it is cast.
		KengSDK.floatview1.findViewById(R.id.rentebex_float_icon).performClick();
		assertTrue(topText().contains("调试面板"));
		return (DebugAlertDialog) top();
	}

	@Test
	public void debugPanelOpensFromTheFloatIconAndItsButtonsAnswer() throws Exception {
		GameActivity game = startDebugGame();
		assertTrue(KengSDK.floatview1.getParent() != null);
		assertEquals(View.VISIBLE, KengSDK.floatview1.getVisibility());
		assertEquals(View.GONE, KengSDK.floatview2.getVisibility());
		DebugAlertDialog panel = openPanel();
		assertEquals(360, panel.getScrollViewHeight()); // 180dp doubled in portrait

		// Each tap swaps which of the two float views is visible, so two taps return to the start.
		Host.tap(game, "切换浮动图标");
		assertEquals(View.GONE, KengSDK.floatview1.getVisibility());
		assertEquals(View.VISIBLE, KengSDK.floatview2.getVisibility());
		Host.tap(game, "切换浮动图标");
		assertEquals(View.VISIBLE, KengSDK.floatview1.getVisibility());
		assertEquals(View.GONE, KengSDK.floatview2.getVisibility());

		// Each tap flips isTestPay and shows a toast naming the mode now in effect.
		Host.tap(game, "切换测试支付");
		assertTrue(KengSDK.getInstance().isTestPay());
		assertEquals("当前为测试支付：购买金额修改为测试金额0.01", ShadowToast.getTextOfLatestToast());
		Host.tap(game, "切换测试支付");
		assertFalse(KengSDK.getInstance().isTestPay());
		assertEquals("当前为真实支付：购买金额为计费点中真实金额", ShadowToast.getTextOfLatestToast());

		// Each pair holds a panel button label and a piece of text that must appear in the dialog
		// the button opens. Some answers, such as the server time containing "code":0, come from a
		// network call.
		String[][] answers = { { "查看日志", "AiLog" }, { "获取AppId", "kengsdk-demo" }, { "查看当前渠道", "demo" },
				{ "审核状态查询", "审核状态" }, { "查看广告点位", "广告位列表" }, { "查看计费点", "计费点列表" },
				{ "查看SDK列表", "standin.ad.StandInInterstitialAd" }, { "查看广告参数", "广告参数列表" },
				{ "查看版本号", "1.7.0" }, { "服务器时间", "\"code\":0" } };
		for (final String[] answer : answers) {
			assertTrue(answer[0], Host.tap(game, answer[0]));
			// Waits for a dialog other than the panel to be on top with the expected text, because
			// a networked answer shows up later.
			assertTrue(answer[0], Host.waitFor(() -> top() != panel && topText().contains(answer[1])));
			// Dismissing it puts the panel back on top, so the next tap finds its button.
			top().dismiss();
		}

		// Closing the float window hides the first icon and dismisses the panel.
		Host.tap(game, "关闭浮窗");
		assertEquals(View.GONE, KengSDK.floatview1.getVisibility());
		assertFalse(panel.isShowing());

		// Switching to landscape before reopening gives the new panel the landscape height rule.
		RuntimeEnvironment.setQualifiers("+land");
		assertEquals(144, openPanel().getScrollViewHeight()); // 80% in landscape
	}

	/**
	 * The ad button opens an input dialog, the platform name is typed into its field, and "展示"
	 * tries the ad. If the panel is on top again, no failure dialog appeared and "" is returned.
	 * Otherwise the failure dialog's text is returned and the dialog is dismissed.
	 */
	private static String showAd(GameActivity game, String button, String platform) {
		Dialog panel = top();
		Host.tap(game, button);
		((EditText) top().findViewById(R.id.alertdialog_edit)).setText(platform);
		Host.tap(game, "展示");
		if (top() == panel) return "";
		String text = topText();
		top().dismiss();
		return text;
	}

	@Test
	public void debugPanelAdShowsReportWhyTheyFail() throws Exception {
		GameActivity game = startDebugGame();
		// Starts with no banner showing, so the first banner attempt below can succeed.
		KengSDK.getInstance().closeBanner();
		openPanel();
		// A platform name with no interstitial mapping fails with that reason.
		assertEquals("弹出插屏失败|原因：nope没有插屏映射配置信息。|确定", showAd(game, "展示插屏", "nope"));
		// The first interstitial shows. The second then fails, because the shown ad is used up and
		// only a new load is started.
		assertEquals("", showAd(game, "展示插屏", "standin"));
		assertEquals("弹出插屏失败|原因：standin没有成功加载插屏广告，已重新进行加载操作。|确定", showAd(game, "展示插屏", "standin"));
		// One banner shows. A second attempt while it is up is refused.
		assertEquals("", showAd(game, "展示横幅", "standin"));
		assertEquals("弹出横幅失败|原因：已有横幅在展示状态中，需要关闭横幅后才能展示第二次。|确定", showAd(game, "展示横幅", "standin"));
		Host.tap(game, "关闭横幅");
		// Closing the banner clears the handler's current banner, which the later banner checks
		// depend on.
		assertNull(PublicizesHandler.getInstance().currentBannerAd);
		PublicizesFactory.init(); // the platform's ads were never made
		// After PublicizesFactory.init the video instance is gone, and the message names the class
		// that was not made.
		assertEquals("弹出视频失败|原因：standin没有初始化成功视频实例(standin.ad.StandInVideoAd)。|确定", showAd(game, "展示视频", "standin"));
	}

	@Test
	public void moreGamesRowsBindTheirButtonAndImageAndRunEachAction() throws Exception {
		GameActivity game = startGame();
		KengSDK.getInstance().openMoreGame(); // the stand-in channel has no more-games page
		assertNull(nextStarted());
		assertNull(top());

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 4x4 PNG encoded once, so the server can send the same bytes on every request.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		AtomicInteger hits = new AtomicInteger();
		// Port 0 lets the OS choose a free port, which is read back to build the image URL.
		HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		images.createContext("/", exchange -> {
			// Counts requests, so the test can prove the image was fetched only once.
			hits.incrementAndGet();
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		images.start();
		String image = "http://127.0.0.1:" + images.getAddress().getPort() + "/icon.png";
		int[] rows = { 5, 1, 2, 3, 4, 5, 6 }; // each row's actionType; the first row's game is installed
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < rows.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Only row 0 is flagged with "button" true.
			map.put("button", i == 0);
			map.put("image", image);
			map.put("apkdata", new RecommendData(new JSONObject().put("channelPackageName", i == 0 ? game.getPackageName() : "com.other.game")
					.put("actionType", rows[i]).put("url", rows[i] == 4 ? "nogame://open" : APK)));
			data.add(map);
		}
		// The empty from/to arrays mean the adapter's own getView, not SimpleAdapter's field
		// binding, fills the button and the image.
		MoreGameAdapter adapter = new MoreGameAdapter(game, data, R.layout.rentebex_moregame_listview_item, new String[0], new int[0]);
		FrameLayout parent = new FrameLayout(game);
		Button[] buttons = new Button[rows.length];
		try {
			for (int i = 0; i < rows.length; i++) {
				View row = adapter.getView(i, null, parent);
				buttons[i] = (Button) row.findViewById(R.id.moregame_listview_button);
				ImageView icon = (ImageView) row.findViewById(R.id.moregame_listview_image);
				// the first row loads the image, the others show it from the cache at once
				assertTrue(i > 0 ? icon.getDrawable() != null : Host.waitFor(() -> icon.getDrawable() != null));
			}
			// A single request for seven rows shows that the first download filled a cache used by
			// all the rest.
			assertEquals(1, hits.get());
		} finally {
			// Inside finally, so the HTTP server is stopped even when an assertion above fails.
			images.stop(0);
		}
		// The installed row is labelled "打开" and an uninstalled one "下载".
		assertEquals("打开", buttons[0].getText().toString());
		assertEquals("下载", buttons[1].getText().toString());

		int before = downloads();
		buttons[0].performClick(); // installed: opened, whatever its action
		// The installed row starts StartupPageActivity, and no dialog appears.
		assertEquals(StartupPageActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertNull(top());
		// actionType 1 queues one download request.
		buttons[1].performClick();
		assertEquals(before + 1, downloads());
		// actionType 2 opens the URL with an ACTION_VIEW intent.
		buttons[2].performClick();
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(APK, browser.getDataString());
		// actionType 3 opens the URL in WebViewActivity with colour -1, which is 0xFFFFFFFF,
		// opaque white.
		buttons[3].performClick();
		Intent webView = nextStarted();
		assertEquals(WebViewActivity.class.getName(), webView.getComponent().getClassName());
		assertEquals(APK, webView.getStringExtra("url"));
		assertEquals(-1, webView.getIntExtra("color", 0));
		// actionType 4 cannot start the deep link, so a dialog shows the link that failed.
		buttons[4].performClick();
		assertEquals("启动失败|失败原因：未安装对应的应用，无法启动；失效Deeplink：nogame://open|确定", topText());
		top().dismiss();
		// actionType 5 shows a dialog saying the feature is not supported.
		buttons[5].performClick();
		assertEquals("打开失败|功能未支持！|确定", topText());
		top().dismiss();
		buttons[6].performClick(); // the channel's store is not installed: the page opens
		assertEquals(APK, nextStarted().getStringExtra("url"));
	}

	@Test
	public void notchIsReadFromTheDisplayCutoutAfterInit() {
		// Built without startGame: only the activity's own setup is needed for the notch values.
		Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// The game window is set to lay out into the short-edge cutout area.
		assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
				game.getWindow().getAttributes().layoutInDisplayCutoutMode);
		assertFalse(KengSDK.getInstance().isNotch()); // no cutout
		// With no cutout, the left, right, top and bottom values must add up to 0.
		assertEquals(0, AndroidNotchHandler.getLeftWidth() + AndroidNotchHandler.getRightWidth()
				+ AndroidNotchHandler.getTopHeight() + AndroidNotchHandler.getBottomHeight());
	}
}
