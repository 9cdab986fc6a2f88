/*
 * Static string key-value store over the app's private SharedPreferences, named after the package,
 * so it uses the same file as ShareManager. init must run first. Before it, updateKey logs and
 * drops the write, and reads return null or 0.
 */
package rentebex.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedObject {
	
	static SharedPreferences settings;
	static SharedPreferences.Editor editor;
	public static void init(Context context){
		settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}
	
	public static void updateKey(String key,String value){
		if(settings == null){
			ZLog.log("异常保存：" + key + "(" + value + ")");
			return;
		}
		// Logging of each write is on only while the stored debug key is the exact string true.
		if(SharedObject.getString("debug") != null && SharedObject.getString("debug").equals("true")){
			ZLog.log("ShareData " + key + "=" + value );
		}
		
		editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static void updateKey(String key,int value){
		updateKey(key, String.valueOf(value));
	}
	
	public static void removeKey(String key){
		editor = settings.edit();
		editor.remove(key);
		editor.commit();
	}
	
	public static String getString(String key){
		if(settings == null) return null;
		return settings.getString(key, null);
	}
	
	public static int getInt(String key){
		if(settings == null) return 0;
		
		String data = settings.getString(key, null);
		if(data == null){
			return 0;
		}
		return Integer.valueOf(data);
	}

	public static void applyRuningTag(String key,Boolean tag) {
		// For example, key ad with tag true stores "true" under runing_ad.
		SharedObject.updateKey("runing_" + key, tag ? "true" : "false");
	}

	public static Boolean getRuningTag(String key) {
		String ptag = SharedObject.getString("runing_" + key);
		// A missing tag reads as false, the same as a stored "false".
		if(ptag == null) return false;
		
		return "true".equals(ptag);
	}
}
