// Stands in for an ad platform's native big-picture ad (the class NATIVEAD_CLASSID names): it
// loads one ad, which stays loaded while it is shown and closed, calling the listener the SDK
// gave it.
package standin.ad;

import rentebex.listeners.AdListener;
import rentebex.modules.NativeGameAd;

public class StandInNativeAd extends NativeGameAd {

	/** The next load finds no ad (set by a test). */
	public static boolean failNextLoad = false;

	/** The ad is on screen now. */
	public boolean showing = false;

	private StandInAdSlot slot;

	@Override
	public void onInit(AdListener listener) {
		slot = new StandInAdSlot(listener, null);
		boolean fail = failNextLoad;
		failNextLoad = false;
		slot.load(fail);
	}

	@Override
	public void onShow() {
		showing = slot.show(false);
	}

	@Override
	public void onClose() {
		showing = false;
		slot.listener.onClose();
	}

	@Override
	public Boolean isLoaded() {
		return slot.loaded;
	}
}
