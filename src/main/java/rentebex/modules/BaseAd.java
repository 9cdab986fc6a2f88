/*
 * Defines the load, show and loaded-check contract shared by showable ads.
 */
package rentebex.modules;

public abstract class BaseAd extends ZAd {

	
	/**
	 * 加载广告
	 */
	public abstract void onLoad();
	
	/**
	 * 显示广告
	 */
	public abstract void onShow();
	
	
	/**
	 * 检测是否已有广告
	 */
	public abstract Boolean isLoaded();
	
	
}
