/*
 * Static wrapper over the app's private SharedPreferences file, named after the package, that
 * stores every value as a string. init must run first. Before it, writes are logged and dropped,
 * and reads return null or 0. When the stored debug key equals "true", each write is also logged.
 * Running tags are saved as "true" or "false" under the key with runing_ in front.
 */
package rentebex.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareManager {
	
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
		if(ShareManager.getString("debug") != null && ShareManager.getString("debug").equals("true")){
			ZLog.log("ShareData " + key + "=" + value );
		}
		
		editor = settings.edit();
		editor.putString(key, value);
		// commit writes to disk synchronously before returning.
		editor.commit();
	}
	
	public static void updateKey(String key,int value){
		updateKey(key, String.valueOf(value));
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
		// A stored string that is not a number makes Integer.valueOf throw NumberFormatException.
		return Integer.valueOf(data);
	}

	public static void applyRuningTag(String key,Boolean tag) {
		ShareManager.updateKey("runing_" + key, tag ? "true" : "false");
	}

	public static Boolean getRuningTag(String key) {
		String ptag = ShareManager.getString("runing_" + key);
		if(ptag == null) return false;
		
		return "true".equals(ptag);
	}
}
