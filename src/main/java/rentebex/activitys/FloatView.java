/*
 * Adds a small floating button overlay to an activity's window through WindowManager; tapping it
 * opens the debug tools. The constructor inflates the icon layout and attaches the view only while
 * one of KengSDK's two floating icon slots is still null. addFloatView returns early once the view
 * has a parent, so the second call in the constructor has no effect after the first one attaches
 * it.
 */
package rentebex.activitys;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import rentebex.baseframe.kengsdk.R;
import rentebex.core.KengSDK;
import rentebex.handler.DebugHandler;

public class FloatView extends RelativeLayout{
    private WindowManager windowManager;
    private WindowManager.LayoutParams wmParams;
    private final Button mFloatIcon;
    public FloatView(final Activity activity, int x, int y){
    	super(activity);
        LayoutInflater.from(activity).inflate(R.layout.rentebex_floatview, this);
        this.mFloatIcon = (Button)this.findViewById(R.id.rentebex_float_icon);
        
        // Both checks can pass, but the getParent guard in addFloatView means the view is attached
        // at most once.
        if(KengSDK.floatview1 == null)
        	addFloatView(activity, x, y);
        if(KengSDK.floatview2 == null)
        	addFloatView(activity, x, y);
    }

    public void addFloatView(Activity activity, int x, int y){
        // Also returns early if the layout has no rentebex_float_icon button.
        if (this.mFloatIcon == null || this.getParent() != null){
            return;
        }

        this.mFloatIcon.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				DebugHandler.showDebugTools();
			}
		});

        // The window type is left at the LayoutParams default, so the overlay is an application
        // window of this activity rather than a system overlay.
        this.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        this.wmParams = new WindowManager.LayoutParams();
        this.wmParams.format = PixelFormat.RGBA_8888;
        // With RIGHT gravity, x counts inward from the right edge and y counts down from the top.
        this.wmParams.gravity = Gravity.TOP|Gravity.RIGHT;
        // Keys and touches outside the icon still go to the activity.
        this.wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // The size is fixed in raw pixels, 220 by 120, so it does not scale with screen density.
        this.wmParams.width = 220;
        this.wmParams.height = 120;

        this.wmParams.y = y;
        this.wmParams.x = x;
        this.windowManager.addView(this, this.wmParams);
    }
}
