// Stands in for an ad platform's rewarded video: it loads one video; showing it plays it to
// the end, so the listener hears the show and then the reward.
package standin.ad;

import rentebex.listeners.VideoAdListener;
import rentebex.modules.VideoAd;

public class StandInVideoAd extends VideoAd {

	/** The next load finds no ad (set by a test). */
	public static boolean failNextLoad = false;

	private static StandInVideoAd last;

	public static StandInVideoAd getLast() {
		return last;
	}

	private VideoAdListener listener;
	private boolean loaded = false;

	public StandInVideoAd() {
		last = this;
	}

	@Override
	public void onInit(VideoAdListener listener) {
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
		listener.onReward();
	}

	@Override
	public Boolean isLoaded() {
		return loaded;
	}
}
