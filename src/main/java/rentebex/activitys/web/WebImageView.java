/*
 * Shows a remote image in an ImageView. setUrl first looks in a bitmap cache that is keyed by URL
 * and shared by every instance. On a miss it queues a Volley ImageRequest on the ApiHandler queue,
 * then shows and caches the bitmap when it arrives.
 */
package rentebex.activitys.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import java.util.HashMap;
import java.util.Map;

import rentebex.handler.ApiHandler;
import rentebex.utils.ZLog;

public class WebImageView extends ImageView {
	/**
	 * The cache is static and is created by whichever constructor runs first. setUrl therefore
	 * relies on at least one instance having been built. The shown code never removes an entry.
	 */
	private static Map<String, Bitmap> _cacheIamge;
	public WebImageView(Context context) {
		super(context);
		if (_cacheIamge == null) {
			_cacheIamge = new HashMap<>();
		}
	}

	public WebImageView( Context context, AttributeSet attrs ){
		super( context, attrs );

		if (_cacheIamge == null) {
			_cacheIamge = new HashMap<>();
		}
	}

	public void setUrl(String url){
		if (_cacheIamge.containsKey(url)) {
			setImageBitmap(_cacheIamge.get(url));
			return;
		}
		ZLog.log("setUrl:" + url);
		// In Volley, a maximum width and height of 0 means the decoded bitmap is not scaled down.
		// RGB_565 stores two bytes per pixel and has no alpha.
		ImageRequest imageRequest = new ImageRequest(
				url,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						setImageBitmap(response);
						_cacheIamge.put(url, response);
					}
				}, 0, 0, Bitmap.Config.RGB_565,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						
					}
				});

		ApiHandler.getQueue().add(imageRequest);
	}
}
