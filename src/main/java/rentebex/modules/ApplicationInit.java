package rentebex.modules;

import rentebex.listeners.CommonCallListener;

/**
 * SDK Application 初始化类
 */
public abstract class ApplicationInit {
	
	/**
	 * 初始化
	 */
	public abstract void onInit(CommonCallListener listener);
}
