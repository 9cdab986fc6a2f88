// Stands in for an ad platform's interstitial ad: it loads one ad, shows it and reports the
// user closing it, calling the listener the SDK gave it.
package standin.ad;

import rentebex.listeners.AdListener;
import rentebex.modules.InterstitialAd;

public class StandInInterstitialAd extends InterstitialAd {

	/** The next load finds no ad (set by a test). */
	public static boolean failNextLoad = false;

	private static StandInInterstitialAd last;

	public static StandInInterstitialAd getLast() {
		return last;
	}

	private AdListener listener;
	private boolean loaded = false;

	public StandInInterstitialAd() {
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

	/** The user closes the ad. */
	public void close() {
		listener.onClose();
	}

	@Override
	public Boolean isLoaded() {
		return loaded;
	}
}
