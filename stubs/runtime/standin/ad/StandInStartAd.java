// Stands in for an ad platform's splash (start) ad: it shows at once and then reports that the
// user closed it; the SDK takes the close as success.
package standin.ad;

import rentebex.listeners.AdListener;
import rentebex.modules.StartAd;

public class StandInStartAd extends StartAd {

	/** The next splash finds no ad (set by a test). */
	public static boolean failNextLoad = false;

	private static StandInStartAd last;

	public static StandInStartAd getLast() {
		return last;
	}

	public StandInStartAd() {
		last = this;
	}

	@Override
	public void onInit(AdListener listener) {
		boolean fail = failNextLoad;
		failNextLoad = false;
		StandInAdSlot slot = new StandInAdSlot(listener, null);
		slot.load(fail);
		if (slot.loaded) {
			slot.show(true);
			listener.onClose();
		}
	}
}
