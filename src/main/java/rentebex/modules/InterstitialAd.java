package rentebex.modules;

import rentebex.listeners.AdListener;

/**
 * 插屏广告
 */
public abstract class InterstitialAd extends BaseAd {
	
	/**
	 * 初始化
	 */
	public abstract void onInit(AdListener listener);
}
