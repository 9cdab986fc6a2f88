/*
 * Application class that runs the SDK's one-time setup only in the main process. init calls the
 * handlers' static setup methods in a fixed order, then initKSDK. initKSDK calls KSDK.init and
 * logs the app's identity, version, signing hashes and network state. Debug builds also check the
 * declared content providers.
 */
package rentebex.activitys;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.support.multidex.MultiDex;

import com.download.library.DownloadImpl;

import rentebex.core.KengSDK;
import rentebex.factorys.ApplicationInitFactory;
import rentebex.handler.DialogHandler;
import rentebex.handler.ExchangeCodeHandler;
import rentebex.handler.PayHandler;
import rentebex.handler.PayOrderIDHandler;
import rentebex.handler.PluginHandler;
import rentebex.handler.PublicizesHandler;
import rentebex.utils.CrashStack;
import rentebex.utils.KSDK;
import rentebex.utils.SharedObject;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

public class ZAppliction extends TransferApplication {
	@Override
	public void onCreate() {
		super.onCreate();

		String processName = Utils.getProcessName(this, android.os.Process.myPid());
		ZLog.log("ZAppliction onCreate from " + processName);
		// The main process is named after the package; a secondary process such as "pkg:remote"
		// skips init. A null name is treated as the main process.
		if (processName == null || processName.equals(getPackageName())) {// 只有主进程才初始化
			init();
		}
	}

	private void init() {
		// Utils.getContext() is called here, before Utils.init(this) on the next line.
		MultiDex.install(Utils.getContext());
		Utils.init(this);
		ApplicationInitFactory.initAppliction();
		CrashStack.getInstance().init(this);
		KengSDK.initAppliction();
		SharedObject.init(this);
		DownloadImpl.getInstance().with(this);

		PayHandler.initAppliction();
		PluginHandler.initAppliction();
		PublicizesHandler.initAppliction();
		DialogHandler.initAppliction();
		ExchangeCodeHandler.initAppliction();
		PayOrderIDHandler.init();
		initKSDK();
	}

	/**
	 * 此方法用于初始化KSDK，并输出应用信息
	 */
	private void initKSDK() {
		KSDK.init();

		ZLog.log("应用启动[" + android.os.Process.myPid() + "]");
		PackageInfo pkg = null;
		try {
			pkg = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the package lookup failed, pkg stays null and a placeholder name is logged.
		String appName = pkg == null ? "未知应用" : pkg.applicationInfo.loadLabel(getPackageManager()).toString();

		ZLog.log("应用名称[" + appName + "]");
		ZLog.log("APPID[" + Utils.getMetaDataKey("KENG_APPID") + "]");
		ZLog.log("渠道[" + Utils.getMetaDataKey("KENG_CHANNEL") + "]");
		ZLog.log("TARGETSDK[" + getApplicationInfo().targetSdkVersion + "]");
		ZLog.log("VERSIONCODE[" + Utils.getVersionCode() + "]");
		ZLog.log("PKG[" + getPackageName() + "]");
		ZLog.log("APPSHA1[" + Utils.getSHA1() + "]");
		ZLog.log("APPSHA256[" + Utils.getSHA256() + "]");
		ZLog.log("KengSDK版本[" + KengSDK.getVersion() + "(v2)]");
		ZLog.log("网络状态[" + Utils.getNetworkType() + "]");
		ZLog.log("KengSDKV3支持[" + KengSDK.getInstance().isV3Support() + "]");

		// The provider check runs only when KSDK.isDebug is true, and any exception in it is
		// printed and ignored.
		if (KSDK.isDebug) {
			try {
				PackageInfo pack = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS);
				ProviderInfo[] providers = pack.providers;
				if (providers != null) {
					for (ProviderInfo provider : providers) {
						String authority = provider.authority;
						ZLog.log("PROVIDERS[" + authority + "|" + provider.name + "]");
						// With package "my.game", the authority "my.game.files" passes and
						// "files.provider" is logged as an error. Two installed apps with the same
						// authority cannot both be installed.
						if (authority.indexOf(getPackageName()) == -1) {
							ZLog.error("发现providers的规则没有包含你的包名，请定位：" + authority, "每个providers只能有一个authority名，如果有多个相同的，会导致其中一个包体无法安装，请联系技术定位！");
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
