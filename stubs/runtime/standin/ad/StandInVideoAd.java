// Stands in for an ad platform's rewarded video: it loads one video; showing it plays it to
// the end, so the listener hears the show and then the reward, unless the user skips it.
package standin.ad;

import rentebex.listeners.VideoAdListener;
import rentebex.modules.VideoAd;

public class StandInVideoAd extends VideoAd {

	/** The next load finds no ad (set by a test). */
	public static boolean failNextLoad = false;

	/** The user skips the next video (set by a test). */
	public static boolean skipNext = false;

	private StandInAdSlot slot;

	@Override
	public void onInit(VideoAdListener listener) {
		slot = new StandInAdSlot(null, listener);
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
		if (!slot.show(true)) return;
		if (skipNext) {
			skipNext = false;
			slot.videoListener.onChannel();
		} else {
			slot.videoListener.onReward();
		}
	}

	@Override
	public Boolean isLoaded() {
		return slot.loaded;
	}
}
