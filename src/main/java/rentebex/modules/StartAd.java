package rentebex.modules;

import rentebex.listeners.AdListener;

/**
 * 开屏广告：onInit即展示，关闭(onClose)视为成功，onError视为失败
 */
public abstract class StartAd {
	
	/**
	 * 初始化并展示开屏广告
	 */
	public abstract void onInit(AdListener listener);
}
