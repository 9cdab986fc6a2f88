/*
 * Shows the page named by the "url" intent extra in a WebView with JavaScript and DOM storage on,
 * and exposes a ZJsObject to the page's scripts under the name "kengsdk". An optional int "color"
 * extra sets the background, which is transparent otherwise. A download whose URL contains ".apk"
 * is passed to Utils.donwloadApk and closes the screen; other downloads are only logged. The back
 * image and the back key both close the activity.
 */
package rentebex.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import rentebex.activitys.web.ZJsObject;
import rentebex.activitys.web.ZWebChromeClient;
import rentebex.activitys.web.ZWebViewClient;
import rentebex.baseframe.kengsdk.R;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

/**
 * KSDK内建 显示网页的地方
 */
public class WebViewActivity extends KengBaseActivity{
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rentebex_web_view);
		webView=(WebView)this.findViewById(R.id.v_a_e_web);
		ZJsObject js=new ZJsObject(this);
		
		// Page scripts reach the methods of js through the global object "kengsdk".
		webView.addJavascriptInterface(js, "kengsdk");
		
		webView.getSettings().setJavaScriptEnabled(true);//有JS
		webView.getSettings().setSupportZoom(true);//支持缩放
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.getSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebChromeClient(new ZWebChromeClient(this));
		webView.setWebViewClient(new ZWebViewClient(this));

		// Pages loaded from file URLs may not read other file URLs or content from any origin.
		webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
		webView.getSettings().setAllowFileAccessFromFileURLs(false);
		webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
            	ZLog.log("下载事件："+url);
            	if(url.indexOf(".apk")!=-1) {
            		Utils.showLongToast("正在下载...");
                    Utils.donwloadApk(url);
                    finish();
            	}
            }
        });
		
		
		Intent intent=getIntent();
		if(intent.hasExtra("color")){
			webView.setBackgroundColor(intent.getIntExtra("color", Color.TRANSPARENT));
		}else{
			webView.setBackgroundColor(Color.TRANSPARENT);
		}
		webView.loadUrl(intent.getStringExtra("url"));
		
		findViewById(R.id.v_a_e_backImgBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the back image fires the shared callback; the back key at onKeyDown closes
				// the screen without it.
				if(Utils.commonCallListener!=null){
					Utils.commonCallListener.onSuccess();
				}
				finish();
			}
		});
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the whole activity and does not step back through the WebView's history.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
