// Stands in for a plug-in's own start-up (the "init" class kengpluginv2.config names): the
// plug-in starts and says so to the SDK.
package standin.plugin;

import rentebex.listeners.CommonCallListener;
import rentebex.modules.ApplicationInit;
import rentebex.utils.ZLog;

public class StandInPluginInit extends ApplicationInit {

	@Override
	public void onInit(CommonCallListener listener) {
		ZLog.log("standin plugin started");
		listener.onSuccess();
	}
}
