/*
 * Steers navigation for the SDK web view. URLs starting with http load in the same view, and any
 * other URL is tried as a deep link or answered with a toast. A load error finishes the activity.
 * An SSL error asks the user, through a dialog, whether to proceed or cancel.
 */
package rentebex.activitys.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import rentebex.utils.Utils;
import rentebex.utils.ZLog;

public class ZWebViewClient extends WebViewClient {
	private Activity _activity;
	public ZWebViewClient(Activity activity) {
		_activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, String url) {
		ZLog.log("跳转处理："+url);
		// indexOf(...) != 0 means the URL does not begin with "http", so both http and https URLs
		// stay in the view. Returning true below means the WebView never handles the URL itself.
		if (url.indexOf("http")!=0) {
			if (Utils.cheakDeeplink(url)) {
				Utils.openDeeplink(url);
			}else{
				Utils.showLongToast("该应用暂不支持下载");
			}
			
		}else{
			view.loadUrl(url);
		}
		return true;
	}

	@Override
	public void onReceivedError(WebView view,
								int errorCode, String description, String failingUrl){
			ZLog.warring("网页加载失败:" + failingUrl + "," + description + "," + errorCode);
			if (_activity != null) {
				_activity.finish();
			}
			
	}

	@Override
	public void onReceivedSslError(WebView view,final SslErrorHandler handler,
			SslError error) {
		if (_activity == null) {
			return;
		}
		// Continue and cancel map to the handler's proceed and cancel, so the page load waits for
		// the user's choice.
		AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
		builder.setMessage("错误ssl证书无效");
		builder.setPositiveButton("continue",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				handler.proceed();
			}
		});
		builder.setNegativeButton("cancel",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				handler.cancel();
			}
		});
		final AlertDialog dialog = builder.create();
		dialog.show();
	}
}
