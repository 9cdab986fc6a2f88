/*
 * Limits banner refreshes to one per interval in seconds, read from the BANNER_AD ad_interval
 * parameter on each call.
 */
package rentebex.modules;

import rentebex.config.AdParmasConfig;
import rentebex.core.KengSDK;

public class BannerRefresh {
	public int intervalRefresh = 120;

	public long closeTime = 0;

	public BannerRefresh() {
	}

	public Boolean isRefresh() {
		AdParmasConfig aconf = KengSDK.getInstance().getAdParamsConfig("BANNER_AD");
		if (aconf != null) {
			intervalRefresh = Integer.parseInt(aconf.getParmas("ad_interval", "120"));
		}
		long ts = System.currentTimeMillis() / 1000;
		
		// closeTime starts at 0, so the first call is true; after a refresh at 1000 with interval
		// 120, 1119 is false and 1120 is true.
		Boolean isRefresh = ts - closeTime >= intervalRefresh;
		if(isRefresh){
			closeTime = ts;
		}
		return isRefresh;
	}

}
