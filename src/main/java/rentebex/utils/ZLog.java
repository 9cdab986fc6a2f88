/*
 * Sends messages to logcat under the KengSDKv2 tag at info, warning or error level. When the SDK
 * instance is absent or in phone-debug mode, each message is also kept in the matching public list
 * for later display. The varargs parts are joined with a space after each one, so log("a","b")
 * gives "a b ". deleteLogs empties all three lists.
 */
package rentebex.utils;

import android.util.Log;

import java.util.ArrayList;

import rentebex.core.KengSDK;

/***
 * 控制台封装
 * @ClassName: ZLog
 */
public class ZLog {
     
	/**
	 * The lists grow without limit until deleteLogs is called.
	 */
	public static ArrayList<String> logs = new ArrayList<String>();
	public static ArrayList<String> warrings = new ArrayList<String>();
	public static ArrayList<String> errors = new ArrayList<String>();
	 /*** 
	  * @Title: log 
	  * @Description: 打印正常的Log
		 */
	public static void log(String ... msg ){
		String smsg = getString(msg);
		if((KengSDK.getInstance() == null || KengSDK.getInstance().isPhoneDebug()) && smsg != null){
			logs.add(smsg);
		}
		
		Log.i("KengSDKv2", smsg);
	}
	
	/*** 
	 * @Title: warring 
	 * @Description: 打印警告
	 */
	public static void warring(String ... msg ){
		String smsg = getString(msg);
		if((KengSDK.getInstance() == null || KengSDK.getInstance().isPhoneDebug()) && smsg != null){
			warrings.add(smsg);
		}
		
		Log.w("KengSDKv2", smsg);
		
	}
	
	/*** 
	 * @Title: error 
	 * @Description: 打印错误日志
	 */
	public static void error(String ... msg ){
		String smsg = getString(msg);
		if((KengSDK.getInstance() == null || KengSDK.getInstance().isPhoneDebug()) && smsg != null){
			errors.add(smsg);
		}
		
		Log.e("KengSDKv2", smsg);
	}

	
	private static String getString(String[] msg) {
		String smsg= "";
		for(String data:msg){
			smsg += data + " ";
		}
		return smsg;
	}

	
	/*** 
	  * 清空控制台信息
	  */
	public static void deleteLogs(){
		logs.clear();
		warrings.clear();
		errors.clear();
	}
}
