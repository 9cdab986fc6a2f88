// Stands in for an ad platform's native big-picture ad (the class NATIVEAD_CLASSID names): it
// loads one ad, shows and closes it, calling the listener the SDK gave it.
package standin.ad;

import rentebex.listeners.AdListener;
import rentebex.modules.NativeGameAd;

public class StandInNativeAd extends NativeGameAd {

	/** The next load finds no ad (set by a test). */
	public static boolean failNextLoad = false;

	private static StandInNativeAd last;

	public static StandInNativeAd getLast() {
		return last;
	}

	private AdListener listener;
	private boolean loaded = false;

	public StandInNativeAd() {
		last = this;
	}

	@Override
	public void onInit(AdListener listener) {
		this.listener = listener;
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
}
