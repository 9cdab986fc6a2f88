/*
 * Adds an empty, overridable hook for anti-addiction setup on an Activity.
 */
package rentebex.modules;

import android.app.Activity;

public abstract class AntiApplictionInit extends ActivitysInit {
	
	/**
	 * 初始化防沉迷
	 */
	public void onAddictionApplictionInit(Activity context) {
		
	}
}
