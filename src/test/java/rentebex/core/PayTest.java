/*
 * Robolectric tests that drive the SDK's purchase flow end to end, from the game's pay call
 * through order records, the exchange screen, minor purchase limits, login, plug-ins and exit.
 * Every test launches the app through game(), which runs the startup page and waits until product
 * data and plug-ins are loaded before building the game activity. The listeners installed in setUp
 * record what the game would be told into heard and commonSuccess. Server work finishes on other
 * threads, so tests poll with waitFor and waitHeard rather than checking at once. Orders are read
 * back through PayOrderIDHandler, and request bodies through StandInServer, which tearDown resets
 * together with the listeners.
 */
package rentebex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import rentebex.activitys.AuthenticationActivity;
import rentebex.activitys.PayOrderIDExchangeActivity;
import rentebex.activitys.StartupPageActivity;
import rentebex.anti.AddictionUtils;
import rentebex.baseframe.kengsdk.R;
import rentebex.config.PayCodeConfig;
import rentebex.data.OrderIDData;
import rentebex.data.UserData;
import rentebex.example.GameActivity;
import rentebex.example.Host;
import rentebex.factorys.PayFactory;
import rentebex.factorys.PluginFactory;
import rentebex.handler.DebugHandler;
import rentebex.handler.PayApiHandler;
import rentebex.handler.PayOrderIDHandler;
import rentebex.listeners.CommonCallListener;
import rentebex.listeners.PayApiListener;
import rentebex.listeners.PayListener;
import rentebex.modules.ExtendPay;
import rentebex.modules.ExtendPlugin;
import rentebex.utils.SharedObject;
import standin.pay.StandInPay;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/** what the game's pay listener heard: "id:true", "id:false", "error:msg" */
	private final List<String> heard = new ArrayList<String>();
	/**
	 * Counts onSuccess calls of the common call listener; the login test zeroes it and then
	 * expects one increment per successful plug-in login.
	 */
	private int commonSuccess;

	@Before
	public void setUp() {
		// the pay factory starts its channels once per process; every test here is a fresh app start
		PayFactory.inited = false;
		// Only onPostPay and onPostError write to heard, so query results never appear in it, and
		// each pay result shows as "id:true" or "id:false".
		KengSDKEvents.setPayListener(new PayListener() {
			public void onPostQuery(Boolean isSuccess, int id) {
			}

			public void onPostPay(Boolean isSuccess, int id) {
				heard.add(id + ":" + isSuccess);
			}

			public void onPostError(int code, String msg) {
				heard.add("error:" + msg);
			}
		});
		KengSDKEvents.setCommonCallListener(new CommonCallListener() {
			public void onSuccess() {
				commonSuccess++;
			}

			public void onError(int errorCode, String msg) {
			}
		});
	}

	@After
	public void tearDown() {
		KengSDKEvents.setPayListener(null);
		KengSDKEvents.setCommonCallListener(null);
		// Cleared because it is static, so a login callback set by one test is not kept into the
		// next.
		KengSDK.loginViewCallLintener = null;
		StandInServer.get().reset();
	}

	/**
	 * Host.waitFor returns whether the condition became true; the assert turns a timeout into a
	 * test failure instead of a silent pass.
	 */
	private static void waitFor(Callable<Boolean> condition) {
		assertTrue(Host.waitFor(condition));
	}

	/**
	 * Uses >= so that results arriving after the expected one do not make the wait hang.
	 */
	private void waitHeard(final int count) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return heard.size() >= count;
			}
		});
	}

	/** The launch as the app runs it (product list, pay core), then the game; age 0 stays unauthenticated. */
	private static ActivityController<GameActivity> game(int age) {
		AddictionUtils.listener = null; // the real-name dialog of an earlier test
		// Authenticates before launch so that the purchase check sees an adult or minor of this
		// age; game(0) skips this and leaves the user unauthenticated.
		if (age > 0) AddictionUtils.authenticate(age, "110101199001011234", "张三");
		Host.allowPermissions(Robolectric.buildActivity(StartupPageActivity.class).setup().get());
		// Product data arrives asynchronously; the tests pay products 1 to 3, so the launch waits
		// until product 3 has been loaded.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return KengSDK.payHandler.payCodes.getProductData(3) != null;
			}
		});
		Robolectric.buildActivity(AuthenticationActivity.class).setup();
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		// Login, plug-in and exit tests need the plug-ins registered before they run, so the
		// launch returns only once the plug-in map is filled.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !PluginFactory.getPlugins().isEmpty();
			}
		});
		return game;
	}

	/**
	 * Gives the texts of the newest dialog as a list string, or "" when none is shown, so a
	 * contains() check fails cleanly instead of throwing.
	 */
	private static String lastDialog() {
		List<android.app.Dialog> shown = Host.dialogs();
		return shown.isEmpty() ? "" : Host.texts(shown.get(shown.size() - 1).getWindow().getDecorView()).toString();
	}

	/**
	 * A ListView's children are only the rows laid out on screen, so a row below the screen height
	 * is not found; the three-row exchange test runs at h1200dp for that reason.
	 */
	private static Button button(Activity exchange, String orderId) {
		ListView list = (ListView) exchange.findViewById(R.id.payorder_listview);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (Host.texts(row).contains(orderId)) return (Button) row.findViewById(R.id.payorder_listview_button);
		}
		throw new AssertionError("no row for " + orderId);
	}

	private static String tap(Button button) {
		// Resetting first makes the wait below see only a toast raised by this click, not one left
		// from an earlier tap.
		ShadowToast.reset();
		button.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void unpaidPurchaseWaitsInTheExchangeListAndIsDeliveredThere() {
		game(30);
		// A 30-year-old is authenticated, so the purchase check lets pay go through.
		assertTrue(KengSDK.getInstance().isCanPay());
		// No payNextAsPaid call, so the channel reports unpaid: the game hears false and the order
		// stays waiting with state 0.
		KengSDK.getInstance().pay(2);
		waitHeard(1);
		assertEquals("2:false", heard.get(0));
		OrderIDData order = PayOrderIDHandler.getOrderIDDataAt(2);
		assertEquals(0, order.state);
		assertEquals(1, StandInServer.get().posted("api/order/client").size());

		// paying again for product 2 opens the waiting orders instead
		KengSDK.getInstance().pay(2);
		Activity exchange = Host.startNext();
		assertTrue(exchange instanceof PayOrderIDExchangeActivity);
		List<String> texts = Host.texts(exchange.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("300钻石", "30.0", order.time, order.orderId)));

		// The server now reports the order as paid, so the exchange tap below delivers it.
		StandInServer.get().markPaid(order.orderId);
		Button exchangeButton = button(exchange, order.orderId);
		assertEquals("订单已发货成功，请进入游戏查看道具发放情况！", tap(exchangeButton));
		waitHeard(2);
		// Lets any late callback arrive, so the exact list check would catch a second delivery.
		Host.settle(300);
		assertEquals("[2:false, 2:true]", heard.toString());
		assertEquals("已兑换", exchangeButton.getText().toString());
		assertEquals(1, PayOrderIDHandler.getOrderIDDataAt(order.orderId).state);
		// Product 2 costs 30.0, so delivery adds 30 to the month's purchase total.
		assertEquals(30, AddictionUtils.getBuyMoney());
		assertFalse(PayOrderIDHandler.hasWaiting());
	}

	@Test
	public void paidPurchaseIsDeliveredAndCounted() {
		game(30);
		// Makes the channel answer the next pay as paid, so the game hears true at once.
		StandInPay.payNextAsPaid();
		KengSDK.getInstance().pay(1);
		waitHeard(1);
		assertEquals("1:true", heard.get(0));
		assertEquals(1, PayOrderIDHandler.getOrderIDs().get(0).state);
		// Product 1 costs 6, which is added to the purchase total on delivery.
		assertEquals(6, AddictionUtils.getBuyMoney());
		// an SMS order sends its price as the money, once formatted
		PayApiHandler.client(PayOrderIDHandler.getOrderID(), 1, 0, true, null);
		// The first client post came from the purchase itself, so the SMS call is the second one.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return StandInServer.get().posted("api/order/client").size() == 2;
			}
		});
		assertEquals("6.0", StandInServer.get().posted("api/order/client").get(1).optString("money"));
	}

	@Test
	public void payListenerFollowsTheServerAndReportsErrors() throws Exception {
		game(30);
		// the server lost the order: false, and the order is dropped
		KengSDK.getInstance().pay(3);
		waitHeard(1);
		// With its records cleared the server no longer knows the order from pay(3), so the
		// channel's report below cannot be confirmed.
		StandInServer.get().reset();
		KengSDKEvents._getPayListener().onPostPay(false, 3);
		waitHeard(2);
		assertEquals("3:false", heard.get(1));
		assertNull(PayOrderIDHandler.getOrderIDDataAt(3));
		assertEquals("[]", SharedObject.getString("pay_order_id_manager"));
		// no local order: the channel's own answer passes and is counted
		KengSDKEvents._getPayListener().onPostPay(true, 1);
		waitHeard(3);
		assertEquals("1:true", heard.get(2));
		assertEquals(6, AddictionUtils.getBuyMoney());
		// the pay server can't be reached: the error goes to the game and to statistics
		PayApiHandler.API = "http://127.0.0.1:1/";
		KengSDK.getInstance().pay(2);
		waitHeard(4);
		// Only the prefix is checked, since the rest of the message depends on the connection
		// failure.
		assertTrue(heard.get(3), heard.get(3).startsWith("error:无法产生订单"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !StandInServer.get().posted("statistics/api/reportErrorLog").isEmpty();
			}
		});
		assertEquals("支付错误", StandInServer.get().posted("statistics/api/reportErrorLog").get(0).getString("position"));
	}

	@Test
	@Config(qualifiers = "h1200dp")
	public void exchangeAnswersEachVerifyCode() {
		game(30);
		KengSDK.getInstance().pay(2);
		waitHeard(1);
		// product 2's order is paid and delivered already, product 1's the server never saw,
		// product 3's id breaks its own signature
		final String delivered = PayOrderIDHandler.getOrderIDDataAt(2).orderId;
		StandInServer.get().markPaid(delivered);
		// A one-element array lets the anonymous listener hand the result code back to the test.
		final int[] code = new int[1];
		// Verifying the paid order once delivers it, so the later exchange tap sees a second
		// delivery attempt.
		PayApiHandler.verify(delivered, new PayApiListener() {
			public void onCallBack(int c, String msg) {
				code[0] = c;
			}

			public void onError(int c, String msg) {
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return code[0] == 200;
			}
		});
		// An id the server never saw, so the exchange reports it invalid and drops the record.
		String lost = "kdyxlostlostlostlostlost1700000000000";
		PayOrderIDHandler.pushOrderID(lost, 1, 0);
		PayOrderIDHandler.pushOrderID("kdyx/bad", 3, 0);

		KengSDK.getInstance().openPayOrderIDExchange();
		Activity exchange = Host.startNext();
		Button lostButton = button(exchange, lost);
		assertEquals("订单无效！", tap(lostButton));
		assertEquals("订单无效", lostButton.getText().toString());
		assertNull(PayOrderIDHandler.getOrderIDDataAt(lost));

		Button deliveredButton = button(exchange, delivered);
		assertEquals("订单已经完成兑换，无法二次发货！", tap(deliveredButton));
		assertEquals("已兑换", deliveredButton.getText().toString());

		Button bad = button(exchange, "kdyx/bad");
		assertEquals("订单签名异常！", tap(bad));
		// A signature failure leaves the row at its normal label so it can be tried again, and the
		// earlier row keeps its own result.
		assertEquals("兑换", bad.getText().toString());
		assertEquals("订单无效", lostButton.getText().toString());
		// The pay server is now unreachable, so the same row answers with the network error toast.
		PayApiHandler.API = "http://127.0.0.1:1/";
		assertEquals("网络异常，无法兑换订单", tap(bad));
		// None of the exchange answers reached the game's pay listener; only the first unpaid
		// result is there.
		assertEquals("[2:false]", heard.toString());

		// the record is dropped while its row is shown: a tap stops there, in test-pay mode too
		PayOrderIDHandler.errorOrderID("kdyx/bad");
		DebugHandler.showDebugTools();
		Host.tap(null, "切换测试支付");
		assertTrue(KengSDK.getInstance().isTestPay());
		assertEquals("订单数据异常！", tap(bad));
		Host.tap(null, "切换测试支付");

		// nothing waits: the exchange screen shows the tips image
		exchange = Robolectric.buildActivity(PayOrderIDExchangeActivity.class).setup().get();
		assertEquals(View.VISIBLE, exchange.findViewById(R.id.payorder_viewtips).getVisibility());
		assertEquals(View.GONE, exchange.findViewById(R.id.payorder_listviewlayout).getVisibility());
	}

	@Test
	public void savedOrdersComeBackOnceTheProductsAreKnown() throws Exception {
		// an earlier run left a waiting order for product 2; app start reads it before any product is known
		JSONObject saved = new JSONObject().put("orderId", "kdyxabcdefghijklmnopqrs1700000000000").put("payid", 2).put("state", 0).put("time", "2026-01-02 03:04:05");
		SharedObject.updateKey("pay_order_id_manager", new JSONArray().put(saved).toString());
		// The pay code config and the order handler start before any product is known, as on a
		// real start that reads the saved record.
		new PayCodeConfig();
		PayOrderIDHandler.init();

		game(30);
		assertEquals(1, PayOrderIDHandler.getOrderIDs().size());
		OrderIDData order = PayOrderIDHandler.getOrderIDDataAt(2);
		assertEquals("kdyxabcdefghijklmnopqrs1700000000000", order.orderId);
		assertEquals("300钻石", order.productName);
		assertEquals("2026-01-02 03:04:05", order.time);
		// another product list neither drops nor doubles it
		StandInServer.get().data().getJSONArray("products").getJSONObject(1).put("name", "330钻石");
		PayCodeConfig.getPayCodeData();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "330钻石".equals(PayOrderIDHandler.getOrderIDDataAt(2).productName);
			}
		});
		assertEquals(1, PayOrderIDHandler.getOrderIDs().size());
		// The persisted list also keeps a single record, so the reload did not append a copy.
		assertEquals(1, new JSONArray(SharedObject.getString("pay_order_id_manager")).length());
		// A waiting order for product 2 makes another pay(2) open the exchange screen instead of a
		// new purchase.
		KengSDK.getInstance().pay(2);
		assertTrue(Host.startNext() instanceof PayOrderIDExchangeActivity);
	}

	@Test
	public void purchaseCheckKeepsMinorsWithinTheirLimits() {
		game(0);
		// The user is unauthenticated, so pay shows the real-name dialog instead of creating an
		// order.
		KengSDK.getInstance().pay(1);
		assertTrue(lastDialog(), lastDialog().contains("提交认证"));
		// with the channel's sign-in in use, an unauthenticated purchase signs in there instead
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
				RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData.putString("USE_THIRD_PARTY_LOGIN", "use");
		// Clearing the user makes it visible below that the purchase signed in through the
		// channel.
		UserData.userData = null;
		int dialogs = Host.dialogs().size();
		KengSDK.getInstance().pay(1);
		assertEquals("standin-user", UserData.userData.openid);
		// The channel sign-in replaces the real-name dialog, so no dialog is added.
		assertEquals(dialogs, Host.dialogs().size());
		// For example {12, 200, 1, 0}: a 12-year-old who has already spent 200 this month is
		// refused product 1, and the dialog must show notices[3].
		int[][] cases = { // age, month total so far, product, allowed
				{ 7, 0, 1, 0 }, { 12, 0, 3, 0 }, { 12, 0, 2, 1 }, { 12, 200, 1, 0 }, { 17, 0, 3, 1 }, { 17, 400, 1, 0 }, { 12, 0, 9, 0 } };
		String[] notices = { "未满8周岁", "单次充值金额不得超过50元", "", "本月充值已累计200元", "", "本月充值已累计400元", "服务器维护" };
		for (int i = 0; i < cases.length; i++) {
			AddictionUtils.authenticate(cases[i][0], "110101201001011234", "李四");
			// Sets the month's purchase total that the limit check reads for this case.
			SharedObject.updateKey("keng_authentication_buymoney", cases[i][1]);
			int before = PayOrderIDHandler.getOrderIDs().size();
			KengSDK.getInstance().pay(cases[i][2]);
			// An allowed case adds exactly one order record; a refused one adds none.
			assertEquals("case " + i, before + cases[i][3], PayOrderIDHandler.getOrderIDs().size());
			if (cases[i][3] == 0) assertTrue(lastDialog(), lastDialog().contains(notices[i]));
		}
		// Two cases are allowed, {12, 0, 2} and {17, 0, 3}, and each produces one pay result.
		waitHeard(2);
	}

	@Test
	public void loginPluginCallsAndExitReachTheStandIns() {
		Activity game = game(30).get();
		final int[] login = new int[1];
		// loginCall reports success synchronously, so the counter can be checked on the next line.
		assertTrue(KengSDK.getInstance().loginCall(new CommonCallListener() {
			public void onSuccess() {
				login[0]++;
			}

			public void onError(int errorCode, String msg) {
			}
		}));
		assertEquals(1, login[0]);
		assertEquals("standin-user", UserData.userData.openid);

		// plug-in calls by name and arity
		commonSuccess = 0;
		// Only "login" with no arguments is handled; an extra argument or an unknown name returns
		// false and adds no success.
		assertTrue(KengSDK.getInstance().getPlugin().call("login"));
		assertFalse(KengSDK.getInstance().getPlugin().call("login", "x"));
		assertFalse(KengSDK.getInstance().getPlugin().call("share"));
		assertEquals(1, commonSuccess);
		// with no channel that signs in, login falls back to the plug-in
		PayFactory.getExtendPayList().clear();
		assertTrue(KengSDK.getInstance().login());
		assertEquals(2, commonSuccess);

		// nobody claims the exit: the confirm dialog, whose OK closes the game
		KengSDK.getInstance().exit();
		assertTrue(lastDialog(), lastDialog().contains("退出游戏"));
		Host.tap(game, "确定");
		assertTrue(game.isFinishing());
	}

	@Test
	public void exitAndLifecycleReachTheRegisteredModules() {
		ActivityController<GameActivity> game = game(30);
		// the channel stand-in that PayFactory registered logs each lifecycle call it receives
		ShadowLog.clear();
		game.pause().resume();
		final List<String> asked = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("KengSDKv2")) {
			if (item.msg.startsWith("standin pay: on")) asked.add(item.msg.trim());
		}
		// each test's app start registers its own channel, so one call may be logged by several
		assertEquals("[standin pay: onPause, standin pay: onResume]", new LinkedHashSet<String>(asked).toString());
		asked.clear();
		// A plug-in whose onExit claims the exit, reached only when no channel has claimed it.
		PluginFactory.getPlugins().put("p", new ExtendPlugin() {
			public void onInit(CommonCallListener listener) {
			}

			public boolean onExit() {
				asked.add("plugin");
				return true;
			}
		});
		// Inserted first so it is asked before the registered channel; its onExit returns true
		// only on the first call, so the first exit stops here and the second passes on to the
		// plug-in.
		PayFactory.getExtendPayList().add(0, new ExtendPay() {
			public void onInit(PayListener listener) {
			}

			public void pay(int payCode) {
			}

			public Boolean onLogin() {
				return null;
			}

			public boolean onExit() {
				asked.add("channel");
				return asked.size() == 1;
			}

			public boolean onOpenMoreGame() {
				return false;
			}
		});
		int dialogs = Host.dialogs().size();
		KengSDK.getInstance().exit();
		assertEquals("[channel]", asked.toString());
		KengSDK.getInstance().exit();
		assertEquals("[channel, channel, plugin]", asked.toString());
		// Both exits were claimed by a module, so the confirm dialog never opens.
		assertEquals(dialogs, Host.dialogs().size());
	}

	@Test
	public void orderIdsAndTheTestPaySwitch() {
		game(30);
		String id = PayOrderIDHandler.getOrderID();
		// The id is the prefix, then 19 lowercase letters, then 13 digits.
		assertTrue(id, id.matches("kdyx[a-z]{19}\\d{13}"));
		boolean test = KengSDK.getInstance().isTestPay();
		DebugHandler.showDebugTools();
		Host.tap(null, "切换测试支付");
		assertEquals(!test, KengSDK.getInstance().isTestPay());
		Host.tap(null, "切换测试支付");
		assertEquals(test, KengSDK.getInstance().isTestPay());
		// a pay point that is no number: a toast, no payment
		for (String button : new String[] { "模拟支付", "真实支付" }) {
			for (String entry : new String[] { "", "六" }) {
				Host.tap(null, button);
				((EditText) Host.dialogs().get(Host.dialogs().size() - 1).findViewById(R.id.alertdialog_edit)).setText(entry);
				Host.tap(null, button.equals("模拟支付") ? "到账" : "支付");
				assertEquals("计费点需为数字：" + entry, ShadowToast.getTextOfLatestToast());
			}
		}
		// No entry produced a pay result or a client order post.
		assertEquals("[]", heard.toString());
		assertEquals(0, StandInServer.get().posted("api/order/client").size());
	}
}
