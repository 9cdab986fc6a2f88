package rentebex.modules;

/**
 * 可创建信息流广告的广告平台（与横幅广告同一个类）
 */
public interface FlowAd {
	
	/**
	 * 创建一条信息流广告
	 */
	FlowDataAd createAd();
}
