// Stands in for a billing / sign-in channel's own start-up (the "init" class
// kengpaysdkv2.config names): the channel starts and says so to the SDK.
package standin.pay;

import rentebex.listeners.CommonCallListener;
import rentebex.modules.ApplicationInit;
import rentebex.utils.ZLog;

public class StandInPayInit extends ApplicationInit {

	@Override
	public void onInit(CommonCallListener listener) {
		ZLog.log("standin pay channel started");
		listener.onSuccess();
	}
}
