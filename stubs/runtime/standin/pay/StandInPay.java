// Stands in for a billing / sign-in channel (the "pay" class kengpaysdkv2.config names): a pay
// registers its order with the SDK's pay server and answers unpaid, as when the user backs out
// of the channel's payment screen; only after a test's payNextAsPaid() does the next pay go
// through, the channel then telling the pay server (as its payment notice would) before it
// answers paid. Sign-in signs in a fixed stand-in user. It takes the activity's lifecycle, as a
// real channel does for its pay and sign-in screens, and logs each call.
package standin.pay;

import android.content.Intent;

import java.util.Arrays;

import rentebex.core.KengSDK;
import rentebex.data.UserData;
import rentebex.handler.PayApiHandler;
import rentebex.handler.PayOrderIDHandler;
import rentebex.interfaces.ActivityLifeCycle;
import rentebex.listeners.PayApiListener;
import rentebex.listeners.PayListener;
import rentebex.modules.ExtendPay;
import rentebex.utils.ZLog;
import standin.server.StandInServer;

public class StandInPay extends ExtendPay implements ActivityLifeCycle {

	private static boolean nextPaid = false;

	/** The next pay goes through: the pay server holds its order paid and the answer is paid (a test calls this). */
	public static void payNextAsPaid() {
		nextPaid = true;
	}

	private PayListener listener;

	@Override
	public void onInit(PayListener listener) {
		this.listener = listener;
	}

	@Override
	public void pay(final int payCode) {
		final boolean paid = nextPaid;
		nextPaid = false;
		final String orderId = PayOrderIDHandler.getOrderID();
		ZLog.log("standin pay: order " + orderId + " for " + payCode);
		PayApiHandler.client(orderId, payCode, 0, false, new PayApiListener() {
			@Override
			public void onCallBack(int code, String msg) {
				if (paid) StandInServer.get().markPaid(orderId);
				listener.onPostPay(paid, payCode);
			}

			@Override
			public void onError(int code, String msg) {
				listener.onPostError(code, msg);
			}
		});
	}

	@Override
	public Boolean onLogin() {
		UserData user = new UserData();
		user.nickName = "StandIn";
		user.openid = "standin-user";
		UserData.init(user);
		if (KengSDK.loginViewCallLintener != null) KengSDK.loginViewCallLintener.onSuccess();
		return true;
	}

	@Override
	public boolean onExit() {
		return false;
	}

	@Override
	public boolean onOpenMoreGame() {
		return false;
	}

	@Override
	public void onResume() {
		ZLog.log("standin pay: onResume");
	}

	@Override
	public void onPause() {
		ZLog.log("standin pay: onPause");
	}

	@Override
	public void onDestroy() {
		ZLog.log("standin pay: onDestroy");
	}

	@Override
	public void onNewIntent(Intent intent) {
		ZLog.log("standin pay: onNewIntent", String.valueOf(intent));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		ZLog.log("standin pay: onActivityResult", String.valueOf(requestCode), String.valueOf(resultCode), String.valueOf(data));
	}

	@Override
	public void onStart() {
		ZLog.log("standin pay: onStart");
	}

	@Override
	public void onStop() {
		ZLog.log("standin pay: onStop");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		ZLog.log("standin pay: onRequestPermissionsResult", String.valueOf(requestCode), Arrays.toString(permissions), Arrays.toString(grantResults));
	}

	@Override
	public void onRestart() {
		ZLog.log("standin pay: onRestart");
	}
}
