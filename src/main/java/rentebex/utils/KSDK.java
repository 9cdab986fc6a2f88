/*
 * Holds a debug flag copied once from KengSDK and reports payment errors by logging them and
 * passing code and message to the registered pay listener.
 */
package rentebex.utils;

import rentebex.core.KengSDK;
import rentebex.core.KengSDKEvents;

/**
 * SDK 调试状态与支付错误上报
 */
public class KSDK {
	/** 是否为调试设备 */
	public static boolean isDebug = false;

	/**
	 * 需在 KengSDK.initAppliction 之后调用
	 */
	public static void init() {
		isDebug = KengSDK.getInstance().isPhoneDebug();
	}

	/**
	 * 记录支付错误及处理提示，并通知游戏
	 */
	public static void errorPay(int code, String msg, String hint) {
		ZLog.error("支付错误[" + code + "]：" + msg, hint);
		KengSDKEvents._getPayListener().onPostError(code, msg);
	}
}
