package rentebex.modules;

import android.app.Activity;

/**
 * 需要在每个Activity执行初始化的 Application 初始化类
 */
public abstract class ActivitysInit extends ApplicationInit {
	
	/**
	 * 每个Activity的初始化
	 */
	public abstract void onActivitysInit(Activity context);
}
