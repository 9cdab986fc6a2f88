// Stands in for what every ad of the stand-in ad platform keeps: the listener the SDK gave it
// and whether an ad is loaded; it loads, shows and reports as a platform's ad would.
package standin.ad;

import rentebex.listeners.AdListener;
import rentebex.listeners.VideoAdListener;

class StandInAdSlot {

	/** one of the two is given: a video ad hears through a VideoAdListener, the others through an AdListener */
	final AdListener listener;
	final VideoAdListener videoListener;
	boolean loaded = false;

	StandInAdSlot(AdListener listener, VideoAdListener videoListener) {
		this.listener = listener;
		this.videoListener = videoListener;
	}

	/** Loads one ad, or finds none when fail is set. */
	void load(boolean fail) {
		if (fail) {
			error(1, "no ad");
			return;
		}
		loaded = true;
		if (listener != null) listener.onDataResuest();
		else videoListener.onDataResuest();
	}

	/** Shows the loaded ad, which is used up when once is set; false when none is loaded. */
	boolean show(boolean once) {
		if (!loaded) {
			error(2, "ad not loaded");
			return false;
		}
		if (once) loaded = false;
		if (listener != null) listener.onShow();
		else videoListener.onShow();
		return true;
	}

	void error(int code, String msg) {
		if (listener != null) listener.onError(code, msg);
		else videoListener.onError(code, msg);
	}
}
