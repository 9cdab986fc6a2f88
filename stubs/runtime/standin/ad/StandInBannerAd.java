// Stands in for an ad platform's banner ad, which can also make flow (in-list) ads: it loads
// one banner, which stays loaded while it is shown and closed, calling the listener the SDK
// gave it.
package standin.ad;

import rentebex.listeners.AdListener;
import rentebex.modules.BannerAd;
import rentebex.modules.FlowAd;
import rentebex.modules.FlowDataAd;

public class StandInBannerAd extends BannerAd implements FlowAd {

	/** The next load finds no ad (set by a test). */
	public static boolean failNextLoad = false;

	private StandInAdSlot slot;

	@Override
	public void onInit(AdListener listener) {
		slot = new StandInAdSlot(listener, null);
		onLoad();
	}

	@Override
	public void onLoad() {
		boolean fail = failNextLoad;
		failNextLoad = false;
		slot.load(fail);
	}

	@Override
	public void onShow() {
		slot.show(false);
	}

	@Override
	public void onClose() {
		slot.listener.onClose();
	}

	@Override
	public Boolean isLoaded() {
		return slot.loaded;
	}

	@Override
	public FlowDataAd createAd() {
		return new StandInFlowAd();
	}
}
