/*
 * Installs itself as the process-wide uncaught exception handler, logs each crash's thread name
 * and stack through ZLog, then passes the crash to the handler that was installed before it.
 */
package rentebex.utils;

import android.content.Context;
import android.util.Log;

/**
 * 崩溃日志：记录未捕获异常的堆栈，再交给原来的处理器
 */
public class CrashStack implements Thread.UncaughtExceptionHandler {
	private static CrashStack _instance;
	private Thread.UncaughtExceptionHandler _defaultHandler;

	public static CrashStack getInstance() {
		if (_instance == null) {
			_instance = new CrashStack();
		}
		return _instance;
	}

	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Without this check a second init would save itself as the previous handler, and a crash
		// would recurse.
		if (current == this) return; // 已安装，避免交给自己
		_defaultHandler = current;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ZLog.error("崩溃[" + thread.getName() + "]", Log.getStackTraceString(ex));
		if (_defaultHandler != null) {
			_defaultHandler.uncaughtException(thread, ex);
		}
	}
}
