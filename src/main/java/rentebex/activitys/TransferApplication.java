package rentebex.activitys;

import android.app.Application;
import android.content.Context;

import rentebex.utils.Utils;

/**
 * Application基类
 */
public class TransferApplication extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Stored this early so MultiDex.install(Utils.getContext()) in ZAppliction gets a context.
		Utils.init(base); // 保存上下文
	}
}
