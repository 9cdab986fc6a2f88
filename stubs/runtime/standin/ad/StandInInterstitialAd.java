// Stands in for an ad platform's interstitial ad: it loads one ad, shows it once and reports the
// user clicking and closing it, calling the listener the SDK gave it.
package standin.ad;

import rentebex.listeners.AdListener;
import rentebex.modules.InterstitialAd;

public class StandInInterstitialAd extends InterstitialAd {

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
		slot.show(true);
	}

	/** The user taps the ad. */
	public void click() {
		slot.listener.onClick();
	}

	/** The user closes the ad. */
	public void close() {
		slot.listener.onClose();
	}

	@Override
	public Boolean isLoaded() {
		return slot.loaded;
	}
}
