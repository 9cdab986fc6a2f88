/*
 * Static helpers that all work through one Context saved by init. They read application meta-data,
 * package and signature info, and device and network state, and they launch activities, apps,
 * URLs, store pages and downloads. init must run before most of them, because they dereference the
 * saved context; the last call replaces it, and close can finish it only if it is an Activity.
 * Failures are mostly logged and returned as null, 0, "" or false.
 */
package rentebex.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Toast;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;

import rentebex.activitys.WebViewActivity;
import rentebex.handler.ApiHandler;
import rentebex.listeners.CommonCallListener;
import rentebex.listeners.PostListener;

/**
 * 通用工具：当前上下文、meta-data、设备信息与常用跳转
 */
public class Utils {
	/** WebViewActivity 返回按钮回调 */
	public static CommonCallListener commonCallListener;

	/**
	 * Read by most helpers below; null until init runs.
	 */
	private static Context _context;

	/**
	 * 保存当前上下文，最后一次调用生效
	 */
	public static void init(Context context) {
		_context = context;
	}

	/**
	 * Ignores the saved state bundle and forwards only the context.
	 */
	public static void init(Context context, Bundle savedInstanceState) {
		init(context);
	}

	public static Context getContext() {
		return _context;
	}

	/**
	 * 读取 application 的 meta-data，没有时返回 null
	 */
	public static String getMetaDataKey(String key) {
		try {
			// Without GET_META_DATA the metaData bundle is not filled in. Values are stringified,
			// so an integer entry comes back as its decimal text.
			ApplicationInfo info = _context.getPackageManager().getApplicationInfo(_context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData == null) return null;
			Object value = info.metaData.get(key);
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getMetaDataKey(String key, String def) {
		String value = getMetaDataKey(key);
		// Only a missing key or a failed lookup falls back to def; an empty string is returned as
		// it is.
		return value == null ? def : value;
	}

	/**
	 * 通过类名启动Activity
	 */
	public static void runActivity(String className) {
		if (className == null) {
			ZLog.error("启动Activity失败：类名为空");
			return;
		}
		try {
			// A class that cannot be loaded is only logged, and nothing is started.
			_context.startActivity(new Intent(_context, Class.forName(className)));
		} catch (ClassNotFoundException e) {
			ZLog.error("启动Activity失败，找不到类：" + className);
		}
	}

	public static void showLongToast(String msg) {
		Toast.makeText(_context, msg, Toast.LENGTH_LONG).show();
	}

	public static int getVersionCode() {
		try {
			PackageInfo info = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Reached only when the app's own package is not found.
		return 0;
	}

	/** 渠道，没有配置时为 "" */
	public static String getChannel() {
		return getMetaDataKey("KENG_CHANNEL", "");
	}

	public static String getAppID() {
		return getMetaDataKey("KENG_APPID");
	}

	public static String getDeviceId() {
		// Falls back to "unknown" when the secure setting returns null.
		String id = Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "unknown" : id;
	}

	/** 网络类型：WIFI / MOBILE / NONE */
	public static String getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network and a network that is not yet connected both count as NONE. Any
		// connected type other than WiFi reports MOBILE.
		if (info == null || !info.isConnected()) return "NONE";
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
	}

	public static String getSHA1() {
		return getSignatureDigest("SHA-1");
	}

	public static String getSHA256() {
		return getSignatureDigest("SHA-256");
	}

	/**
	 * 签名证书指纹，冒号分隔的十六进制；没有签名时为 ""
	 */
	private static String getSignatureDigest(String algorithm) {
		try {
			// Only the first signing certificate is hashed. SHA-1 gives 20 bytes, printed as 20
			// uppercase pairs joined by 19 colons.
			PackageInfo info = _context.getPackageManager().getPackageInfo(_context.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature[] signatures = info.signatures;
			if (signatures == null || signatures.length == 0) return "";
			byte[] digest = MessageDigest.getInstance(algorithm).digest(signatures[0].toByteArray());
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				if (i > 0) sb.append(':');
				sb.append(String.format("%02X", digest[i] & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getProcessName(Context context, int pid) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// Returns null when the process list is unavailable or when no entry has the pid.
		if (processes == null) return null;
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.pid == pid) return process.processName;
		}
		return null;
	}

	/**
	 * 退出游戏：关闭当前Activity并结束进程
	 */
	public static void close() {
		// Only an Activity context is finished; the process is killed in every case.
		if (_context instanceof Activity) {
			((Activity) _context).finish();
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 服务器时间，返回 {"code":0,"data":毫秒}
	 */
	public static void getServerTime(PostListener listener) {
		// Posts an empty parameter map, and ApiHandler delivers the reply to listener.
		ApiHandler.post("kengsdk/api/getServerTime", new HashMap<String, Object>(), listener);
	}

	public static void openWebView(String url, int color) {
		// The page URL and color travel as extras named "url" and "color".
		Intent intent = new Intent(_context, WebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("color", color);
		_context.startActivity(intent);
	}

	/**
	 * 交给系统下载管理器下载到公共下载目录
	 */
	public static void donwloadApk(String url) {
		Uri uri = Uri.parse(url);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// Saves under the URL's last path segment, so a URL ending in /game.apk is stored as
		// game.apk in the public Downloads folder.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
		DownloadManager dm = (DownloadManager) _context.getSystemService(Context.DOWNLOAD_SERVICE);
		dm.enqueue(request);
	}

	/** 应用是否已安装 */
	public static boolean cheakApp(String pkg) {
		try {
			// Flag 0 is enough because only presence matters; a missing package raises
			// NameNotFoundException.
			_context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void openApp(String pkg) {
		// A null launch intent means the package is missing or has no launcher activity; this is
		// logged instead of started.
		Intent intent = _context.getPackageManager().getLaunchIntentForPackage(pkg);
		if (intent == null) {
			ZLog.error("无法启动应用：" + pkg);
			return;
		}
		_context.startActivity(intent);
	}

	/** 外部浏览器打开 */
	public static void openUrl(String url) {
		_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** 是否有应用能处理该 deeplink */
	public static boolean cheakDeeplink(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// resolveActivity returns null when no installed app handles the VIEW intent, so this can
		// be checked before openDeeplink.
		return intent.resolveActivity(_context.getPackageManager()) != null;
	}

	public static void openDeeplink(String url) {
		_context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * 在指定应用商店打开应用详情，不支持时返回 false
	 */
	public static boolean openMoreGameAppStore(String pkg, String storePkg) {
		try {
			// setPackage limits the intent to one store app. If that store cannot handle it,
			// resolveActivity finds nothing and false is returned without starting anything.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
			intent.setPackage(storePkg);
			if (intent.resolveActivity(_context.getPackageManager()) == null) return false;
			_context.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean getIsLandScape() {
		// Portrait and undefined orientations both give false.
		return _context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * 配置以明文 JSON 发布，不支持加密配置：原样返回
	 */
	public static String decrypt(String text) {
		// Logs this notice on every call and returns text unchanged.
		ZLog.error("不支持加密的配置文件，按原文读取");
		return text;
	}

	public static boolean foundClass(String className) {
		try {
			// When the class is found, Class.forName also runs its static initializer.
			Class.forName(className);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}
}
