package rentebex.modules;

import rentebex.listeners.VideoAdListener;

/**
 * 激励视频广告
 */
public abstract class VideoAd extends BaseAd {
	
	/**
	 * 初始化
	 */
	public abstract void onInit(VideoAdListener listener);
}
