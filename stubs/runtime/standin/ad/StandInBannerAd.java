// Stands in for an ad platform's banner ad, which can also make flow (in-list) ads: it loads
// one banner, shows and closes it, calling the listener the SDK gave it.
package standin.ad;

import rentebex.listeners.AdListener;
import rentebex.modules.BannerAd;
import rentebex.modules.FlowAd;
import rentebex.modules.FlowDataAd;

public class StandInBannerAd extends BannerAd implements FlowAd {

	/** The next load finds no ad (set by a test). */
	public static boolean failNextLoad = false;

	private static StandInBannerAd last;

	public static StandInBannerAd getLast() {
		return last;
	}

	private AdListener listener;
	private boolean loaded = false;

	public StandInBannerAd() {
		last = this;
	}

	@Override
	public void onInit(AdListener listener) {
		this.listener = listener;
		onLoad();
	}

	@Override
	public void onLoad() {
		if (failNextLoad) {
			failNextLoad = false;
			listener.onError(1, "no ad");
			return;
		}
		loaded = true;
		listener.onDataResuest();
	}

	@Override
	public void onShow() {
		if (!loaded) {
			listener.onError(2, "ad not loaded");
			return;
		}
		loaded = false;
		listener.onShow();
	}

	@Override
	public void onClose() {
		listener.onClose();
	}

	@Override
	public Boolean isLoaded() {
		return loaded;
	}

	@Override
	public FlowDataAd createAd() {
		return new StandInFlowAd();
	}
}
