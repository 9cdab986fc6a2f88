/*
 * Base activity for SDK screens. Subclasses can call hideBottomUIMenu to enter sticky immersive
 * mode, where the navigation bar hides and an edge swipe shows it briefly.
 */
package rentebex.activitys;

import android.app.Activity;
import android.view.View;

/**
 * SDK页面基类
 */
public class KengBaseActivity extends Activity {

	/**
	 * 隐藏底部虚拟按键（导航栏），滑动边缘时临时显示
	 */
	protected void hideBottomUIMenu() {
		View decorView = getWindow().getDecorView();
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
}
