/*
 * Declares banner ads, extending the base ad contract with listener initialization and closing.
 */
package rentebex.modules;

import rentebex.listeners.AdListener;

public abstract class BannerAd extends BaseAd {
	
	/**
	 * 初始化
	 */
	public abstract void onInit(AdListener listener);
	
	
	/**
	 * 关闭广告
	 */
	public abstract void onClose();
}
