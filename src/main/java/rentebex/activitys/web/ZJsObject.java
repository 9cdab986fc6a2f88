/*
 * Bridge object exposed to page JavaScript. Its annotated methods let the page store a payment
 * callback name, hide or show the activity's back button, and close the activity. callBack later
 * runs the stored callback inside the page with a result and a product id. getHide reports the
 * last back-button state the page asked for.
 */
package rentebex.activitys.web;

import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import rentebex.activitys.WebViewActivity;
import rentebex.baseframe.kengsdk.R;

public class ZJsObject {
	private String _callBack;
	private WebViewActivity _activity;
	private Boolean _isheid;
	private WebView _webView;
	public ZJsObject(WebViewActivity activity) {
		_activity = activity;
		_isheid = false;
	}
	@JavascriptInterface
	public void pay(int productId,String callback){
		_callBack = callback;
	}

	@JavascriptInterface
	public void hideBackButton(){
		_isheid = true;
		_activity.runOnUiThread(new Runnable() {// JS 在 JavaBridge 线程调用，控件只能在主线程改
			public void run() { _activity.findViewById(R.id.v_a_e_backImgBtn).setVisibility(View.GONE); }
		});
	}

	@JavascriptInterface
	public void showBackButton(){
		_isheid = false;
		_activity.runOnUiThread(new Runnable() {
			public void run() { _activity.findViewById(R.id.v_a_e_backImgBtn).setVisibility(View.VISIBLE); }
		});
	}

	@JavascriptInterface
	public void closeWindow(){
		_activity.finish();
	}

	public Boolean getHide(){
		return _isheid;
	}

	public void callBack(Boolean state,int productId){
			Log.i("KengSDK","JAVA Call JS "+state+" "+productId);
			// Quoting turns the stored name into a JavaScript string literal. Escaping % stops
			// loadUrl from percent-decoding it. The script splits a dotted name such as
			// "shop.onPay", walks window.shop.onPay, and calls it with shop as this.
			String name = JSONObject.quote(_callBack).replace("%", "%25");
			_webView.loadUrl("javascript:(function(){var p="+name+".split('.'),o=window,t=window;"
					+"for(var i=0;i<p.length;i++){t=o;o=o[p[i]];}"
					+"o.call(t,"+state+","+productId+");})()");
	}
	

}
