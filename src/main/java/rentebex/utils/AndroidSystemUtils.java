/*
 * Detects MIUI by reading a system property through reflection on android.os.SystemProperties,
 * which is not public API; any reflective failure gives false.
 */
package rentebex.utils;

import java.lang.reflect.Method;

/**
 * 系统判断
 */
public class AndroidSystemUtils {

	/**
	 * MIUI 系统会设置 ro.miui.ui.version.name
	 */
	public static boolean isMIUI() {
		try {
			Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
			String name = (String) get.invoke(null, "ro.miui.ui.version.name");
			return name != null && name.length() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
