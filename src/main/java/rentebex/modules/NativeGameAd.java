package rentebex.modules;

import rentebex.listeners.AdListener;

/**
 * 原生大图广告（类名来自 NATIVEAD_CLASSID）
 */
public abstract class NativeGameAd {
	
	/**
	 * 初始化
	 */
	public abstract void onInit(AdListener listener);
	
	/**
	 * 显示广告
	 */
	public abstract void onShow();
	
	/**
	 * 关闭广告
	 */
	public abstract void onClose();
	
	/**
	 * 检测是否已有广告
	 */
	public abstract Boolean isLoaded();
}
