/*
 * Holds one native ad instance, built by reflection from the class named in the NATIVEAD_CLASSID
 * metadata entry, and passes show, close and loaded queries on to it. init must run first. Until
 * it succeeds, the other static methods do nothing and isHasBigBannerAd returns false. If the
 * class is missing or cannot be constructed, the error is logged or printed and the field stays
 * null, so a later init call tries again.
 */
package rentebex.nativesdk;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import rentebex.listeners.AdListener;
import rentebex.modules.NativeGameAd;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

/**
 * 原生广告
 */
public class NativeADSDK {
	public static NativeGameAd _baseAd  = null;
	
	
	public static void init() {
		// After one successful init, later calls keep the first instance.
		if(_baseAd != null) return;
		String className = Utils.getMetaDataKey("NATIVEAD_CLASSID");
		NativeGameAd ad = null;
		 if (className != null && !className.equals("")) {
			 try {
				Class<?> objClass = Class.forName(className);
				Constructor[] cons = objClass.getConstructors();
				try {
					// Calls the first public constructor with no arguments. A constructor that
					// needs arguments fails here with an exception that is only printed.
					ad = (NativeGameAd)cons[0].newInstance();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			} catch (ClassNotFoundException e) {
				ZLog.log("广告类不存在：" + className);
			}
		 }else {
			 ZLog.error("当前渠道无原生广告");
		 }
		 
		 if(ad != null) {
			 // Every listener callback is left empty, so ad events are ignored at this level.
			 ad.onInit(new AdListener() {
				
				@Override
				public void onShow() {}
				
				@Override
				public void onError(int errorCode, String msg) {}
				
				@Override
				public void onDataResuest() {}
				
				@Override
				public void onClose() {}
				
				@Override
				public void onClick() {}
			});
			 
			 _baseAd = ad;
		 }
		 
	}
	
	/**
	 * 显示大图滑条广告
	 */
	public static void showBigBannerAd() {
		if(_baseAd != null) {
			_baseAd.onShow();
		}
	}
	
	/**
	 * 关闭大图滑条广告
	 */
	public static void closeBigBannerAd() {
		if(_baseAd != null) {
			_baseAd.onClose();
		}
	}
	
	
	/**
	 * 检测大图广告是否已有
	 */
	public static Boolean isHasBigBannerAd() {
		if(_baseAd != null) {
			return _baseAd.isLoaded();
		}
		return false;
	}
}
