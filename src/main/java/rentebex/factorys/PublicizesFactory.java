/*
 * Creates ad objects by reflection and files them in per-kind maps keyed by full class name:
 * interstitial, banner and video. Any of these that also implements FlowAd is entered in the flow
 * map as well. init allocates all four maps and must run first. initZAd resolves each platform
 * name for a type string through PublicizesHandler's config and skips classes already held in any
 * of the three main maps. For each new class it creates the instance, initializes it with an
 * AdStatisticsListener that wraps the matching KengSDKEvents listener, and registers
 * lifecycle-aware ads with ActivityLifeCycleHandler.
 */
package rentebex.factorys;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rentebex.core.KengSDKEvents;
import rentebex.handler.ActivityLifeCycleHandler;
import rentebex.handler.PublicizesHandler;
import rentebex.interfaces.ActivityLifeCycle;
import rentebex.listeners.AdStatisticsListener;
import rentebex.modules.BannerAd;
import rentebex.modules.FlowAd;
import rentebex.modules.InterstitialAd;
import rentebex.modules.StartAd;
import rentebex.modules.VideoAd;
import rentebex.modules.ZAd;
import rentebex.utils.SDKUtils;
import rentebex.utils.ZLog;

/**
 * 广告模块总管类。持有所有广告实例。统一管理广告生命周期。
 */
public class PublicizesFactory {


	//所有信息流广告
    private static Map<String,FlowAd> _flowmap;
	//插屏广告Map
	private static Map<String,InterstitialAd> _admap;
	//横幅Map
	private static Map<String,BannerAd> _bannermap;
	//视频Map
	private static Map<String,VideoAd> _videomap;





	/**
	 * 初始化工厂
	 */
	public static void init() {
		_admap=new HashMap<String,InterstitialAd>();
		_bannermap=new HashMap<String,BannerAd>();
		_videomap=new HashMap<String,VideoAd>();
        _flowmap=new HashMap<String,FlowAd>();
	}

    /**
     * 返回所有的信息流广告
     */
    public static Map<String,FlowAd> getAllFlowAd(){
       return  _flowmap;
    }



    /**
	 * 初始化插屏广告
	 */
	private static void initAd(String pClass,ZAd ad,String adPlatform) {
		if(ad!=null) {
			// initZAd sends only objects from newInterstitialAdInstance down this path, so the
			// cast matches. The platform name and a type label go to AdStatisticsListener.
			// Interstitial and banner pass their listener as the third argument and null as the
			// fourth; video does the reverse.
			_admap.put(pClass, (InterstitialAd) ad);
			((InterstitialAd)ad).onInit(new AdStatisticsListener(adPlatform, "插屏",KengSDKEvents._getInterstitialAdListener(),null));
			ZLog.log("初始化信息流广告ad");
			initFlowAd(pClass, ad);
		}
	}

	/**
	 * 初始化横幅广告
	 */
	private static void initBannerAd(String pClass,ZAd ad,String adPlatform) {
		if(ad!=null) {
			_bannermap.put(pClass, (BannerAd) ad);
			((BannerAd)ad).onInit(new AdStatisticsListener(adPlatform, "横幅",KengSDKEvents._getBannerAdListener(),null));
			ZLog.log("初始化信息流广告ba");
			initFlowAd(pClass, ad);
		}
	}


	/**
	 * 初始化视频广告
	 */
	private static void initVideoAd(String pClass,ZAd ad,String adPlatform) {
		if(ad!=null) {
			_videomap.put(pClass, (VideoAd) ad);
			((VideoAd)ad).onInit(new AdStatisticsListener(adPlatform, "激励视频",null,KengSDKEvents._getVideoAdListener()));
			ZLog.log("初始化信息流广告sp");
			initFlowAd(pClass, ad);
		}
	}


	/**
	 * 初始化信息流广告
	 */
	private static void initFlowAd(String pClass,ZAd ad){
        // This runs after the ad has been stored and initialized in its main map, so a FlowAd ends
        // up in two maps under one key.
        if(ad!=null) {

            //判断是否是信息流广告。
            if(ad instanceof FlowAd){
                _flowmap.put(pClass,(FlowAd)ad);
				ZLog.log("初始化信息流广告");
            }
        }
    }




	/**
	 * 根据类名在插屏、横幅、视频广告中查找已实例化的广告
	 */
	public static ZAd getZAdFormClass(String pClass) {
		// Searches interstitial, then banner, then video, and returns the first match. The flow
		// map is not searched, because every entry in it is also in one of these three maps.
		for (String adClass : _admap.keySet()) {
			if (adClass.equals(pClass))
				return _admap.get(adClass);
		}
		for (String adClass : _bannermap.keySet()) {
			if (adClass.equals(pClass))
				return _bannermap.get(adClass);
		}
		for (String adClass : _videomap.keySet()) {
			if (adClass.equals(pClass))
				return _videomap.get(adClass);
		}
		return null;
	}


	/**
	 * 按类型初始化各广告平台，已实例化的类不重复创建
	 */
	public static void initZAd(String[] adPlatfromNames, String type) {
		if (adPlatfromNames == null) {
			return;
		}

		for (int i = 0; i < adPlatfromNames.length; i++) {
			String adPlatfromName = adPlatfromNames[i];
			String pClass = getClassNameAt(adPlatfromName, type);
			ZAd ad = null;
			if (pClass != null) {
				// A class that already exists under any type is not created again. If the same
				// class is configured for both banner and video, it is created only under
				// whichever type initZAd is called with first.
				if (getZAdFormClass(pClass) == null) {
					// Only "ad", "banner" and "video" create instances. A "start" or "init" type
					// can still resolve a class name, but no case matches here, so ad stays null
					// and nothing is registered.
					switch (type) {
						case "ad":
							ad = newInterstitialAdInstance(pClass);
							initAd(pClass, ad, adPlatfromName);
							break;
						case "banner":
							ad = newBannerAdInstance(pClass);
							initBannerAd(pClass, ad, adPlatfromName);
							break;
						case "video":
							ad = newVideoAdInstance(pClass);
							initVideoAd(pClass, ad, adPlatfromName);
							break;
					}


					if (ad != null) {
						if (ad instanceof ActivityLifeCycle) {
							ActivityLifeCycleHandler.getInstance().addActivityLifeCycle(((ActivityLifeCycle) ad));
						}
					}
				}
			}
		}

	}

	/**
	 * Picks the config lookup that matches the type string. An unrecognized type returns null,
	 * which initZAd treats as "no class".
	 */
	private static String getClassNameAt(String adPlatfromName, String type) {
		String pClass = null;
		switch (type) {
			case "ad":
				pClass = PublicizesHandler.getInstance().config.getAdClassName(adPlatfromName);
				break;
			case "banner":
				pClass = PublicizesHandler.getInstance().config.getBannerClassName(adPlatfromName);
				break;
			case "start":
				pClass = PublicizesHandler.getInstance().config.getStartClassName(adPlatfromName);
				break;
			case "init":
				pClass = PublicizesHandler.getInstance().config.getInitClassName(adPlatfromName);
				break;
			case "video":
				pClass = PublicizesHandler.getInstance().config.getVideoClassName(adPlatfromName);
				break;
		}
		return pClass;
	}


	/**
	 * 根据className 来生成具体的一个广告商对象
	 */
	public static StartAd newStartAdInstance(String fullClassName) {
		StartAd startAd=null;

		try {

			Class<?> cls=Class.forName(fullClassName);
			Constructor<?>[] cons=cls.getConstructors();
			try {
				// The first public constructor is called with no arguments. Unlike the other
				// factories, a missing class here is logged without a stack trace.
				startAd=(StartAd) cons[0].newInstance();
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
			ZLog.log("广告类不存在："+fullClassName);
		}

		return startAd;
	}


	/**
	 * 根据className 来生成具体的一个广告商对象
	 */
	public static BannerAd newBannerAdInstance(String fullClassName) {
		BannerAd ad=null;

		try {

			Class<?> cls=Class.forName(fullClassName);
			Constructor<?>[] cons=cls.getConstructors();
			try {
				// Follows the same pattern: the first public constructor is called with no
				// arguments, and any reflective failure leaves the result null, which initBannerAd
				// skips.
				ad=(BannerAd) cons[0].newInstance();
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
			ZLog.log("广告类不存在："+fullClassName);
		}

		return ad;
	}


	/**
	 * 根据className 来生成具体的一个广告商对象
	 */
	public static VideoAd newVideoAdInstance(String fullClassName) {
		VideoAd ad=null;

		try {

			Class<?> cls=Class.forName(fullClassName);
			Constructor<?>[] cons=cls.getConstructors();
			try {
				// Follows the same pattern as the banner case. A null result means initVideoAd
				// stores nothing.
				ad=(VideoAd) cons[0].newInstance();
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
			ZLog.log("广告类不存在："+fullClassName);
		}

		return ad;
	}




	/**
	 * 根据className 来生成具体的一个广告商对象
	 */
	public static InterstitialAd newInterstitialAdInstance(String fullClassName) {
		InterstitialAd ad=null;

		try {

			Class<?> cls=Class.forName(fullClassName);
			Constructor<?>[] cons=cls.getConstructors();
			try {
				// Follows the same pattern. A class that is not an InterstitialAd fails this cast
				// with an uncaught ClassCastException.
				ad=(InterstitialAd) cons[0].newInstance();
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
			ZLog.log("广告类不存在："+fullClassName);
		}

		return ad;
	}






	/**
	 * 将已经实例化对象，以集合的形式返回回来
	 */
	public static ArrayList<String> getInstanceArrayList(){
		// The three lists are joined in interstitial, banner, video order. Flow ads are not added
		// separately because each one already appears in one of these maps.
		ArrayList<String> interstitialList=SDKUtils.mapToArrayList(_admap);
		ArrayList<String> bannerList=SDKUtils.mapToArrayList(_bannermap);
		ArrayList<String> videoList=SDKUtils.mapToArrayList(_videomap);
		interstitialList.addAll(bannerList);
		interstitialList.addAll(videoList);
		return interstitialList;
	}


}
