// Stands in for a plug-in (the "plugin" class kengpluginv2.config names): it reports its
// start and a login, which the SDK reaches by name through PluginHandler.call("login").
package standin.plugin;

import rentebex.listeners.CommonCallListener;
import rentebex.modules.ExtendPlugin;
import rentebex.utils.ZLog;

public class StandInPlugin extends ExtendPlugin {

	private CommonCallListener listener;

	@Override
	public void onInit(CommonCallListener listener) {
		this.listener = listener;
		listener.onSuccess();
	}

	public void login() {
		ZLog.log("standin plugin login");
		listener.onSuccess();
	}

	@Override
	public boolean onExit() {
		return false;
	}
}
