/*
 * Reports display cutout insets through the platform DisplayCutout API from Android 9 onward. On
 * API 28 and above, init casts the context to an Activity, keeps its decor view and lets content
 * extend into short-edge cutouts. Below API 28 the view stays null, so isNotch is false. Each
 * inset getter returns 0 unless isNotch finds a cutout with at least one bounding rectangle.
 */
package rentebex.notch;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import java.util.List;

/**
 * android 9.0刘海屏方案
 */
@TargetApi(Build.VERSION_CODES.M)
public class AndroidPNotchClient implements NotchClient {

	private View _view;
	private Context _context;
	
	@Override
	public boolean isNotch() {
		if(_view == null) return false;
		
		if(_view.getRootWindowInsets().getDisplayCutout() == null) {
			return false;
		}
		List<Rect> rects = _view.getRootWindowInsets().getDisplayCutout().getBoundingRects();
		if (rects == null || rects.size() == 0) {
			 //不是刘海屏
		     return false;
		}
		return true;
	}

	@Override
	public void init(Context context) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			_context = context;
			_view = ((Activity)context).getWindow().getDecorView();
	        WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
	        // SHORT_EDGES lets the window draw into the cutout area on the short edges, which is
	        // why callers need the safe insets below.
	        lp.layoutInDisplayCutoutMode  = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
	        ((Activity)context).getWindow().setAttributes(lp);
		}
		
	}

	@Override
	public int getLeftWidth() {
		if(!isNotch()) return 0;
		return _view.getRootWindowInsets().getDisplayCutout().getSafeInsetLeft();
	}

	@Override
	public int getRightWidth() {
		if(!isNotch()) return 0;
		return _view.getRootWindowInsets().getDisplayCutout().getSafeInsetRight();
	}

	@Override
	public int getTopHeight() {
		if(!isNotch()) return 0;
		return _view.getRootWindowInsets().getDisplayCutout().getSafeInsetTop();
	}

	@Override
	public int getBottomHeight() {
		if(!isNotch()) return 0;
		return _view.getRootWindowInsets().getDisplayCutout().getSafeInsetBottom();
	}


	

}
