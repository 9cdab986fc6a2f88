// Stands in for an ad platform's own start-up (the "init" class kengadv2.config names): the
// platform starts, says so to the SDK and tells the game that ads are ready.
package standin.ad;

import rentebex.core.KengSDKEvents;
import rentebex.listeners.CommonCallListener;
import rentebex.modules.ApplicationInit;
import rentebex.utils.ZLog;

public class StandInAdInit extends ApplicationInit {

	@Override
	public void onInit(CommonCallListener listener) {
		ZLog.log("standin ad platform started");
		listener.onSuccess();
		if (KengSDKEvents._getAdInitListener() != null) KengSDKEvents._getAdInitListener().onSuccess();
	}
}
