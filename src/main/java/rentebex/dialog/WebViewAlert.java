/*
 * An Alert whose content is a WebView. The message slot carries a URL, which the overridden
 * setMessage loads, so the arguments reach Alert as title first and then url. The two-argument
 * show offers a single 确定 button that simply closes the dialog.
 */
package rentebex.dialog;

import android.webkit.WebView;

import rentebex.baseframe.kengsdk.R;
import rentebex.listeners.AlertCallListener;

/**
 * 网页提示框：内容位置是加载url的WebView（用户协议、隐私协议）。
 */
public class WebViewAlert extends Alert {

	public static Alert show(String url, String title) {
		return show(url, title, "确定", null, null);
	}

	public static Alert show(String url, String title, String ok, String cancel, AlertCallListener listener) {
		return new WebViewAlert(url, title, ok, cancel, listener);
	}

	protected WebViewAlert(String url, String title, String ok, String cancel, AlertCallListener listener) {
		super(R.layout.rentebex_alert_webview, title, url, ok, cancel, listener);
	}

	@Override
	protected void setMessage(String url) {
		((WebView) dialog.findViewById(R.id.webview)).loadUrl(url);
	}
}
