package rentebex.activitys;

import standin.server.StandInServer;

/**
 * The host's setting under Robolectric. Robolectric creates "Test" + the manifest's application class when one is
 * on the class path, so this runs in place of ZAppliction: it points ApiHandler.root, ApiHandler.rootv3 and
 * PayApiHandler.API at the stand-in server on 127.0.0.1 before the SDK starts, then starts ZAppliction as it is.
 */
public class TestZAppliction extends ZAppliction {
	@Override
	public void onCreate() {
		StandInServer.setting();
		super.onCreate();
	}
}
