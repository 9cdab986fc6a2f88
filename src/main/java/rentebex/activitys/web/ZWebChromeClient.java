/*
 * Web chrome callbacks for SDK web pages: progress and title changes are only logged, and a page
 * closing its window finishes the activity passed in, if there is one.
 */
package rentebex.activitys.web;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import rentebex.utils.ZLog;

public class ZWebChromeClient extends WebChromeClient {
	private Activity _activity;
	public ZWebChromeClient(Activity activity) {
		_activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		ZLog.log("网页加载进度：" + newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		ZLog.log("网页标题：" + title);
	}

	@Override
	public void onCloseWindow(WebView window) {
		ZLog.log("网页关闭窗口");
		if (_activity != null) {
			_activity.finish();
		}
	}
}
