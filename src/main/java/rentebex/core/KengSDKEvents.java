/*
 * Receives ad, payment and common callbacks through internal listeners and forwards each event to
 * a listener the app registers. init() must run first, because until then every _get* accessor
 * returns null. The internal listeners hand events on through the matching *Post field, which is
 * read at event time, so the app may register its listener before or after init(). Payment success
 * is not passed straight through: onPostPay first asks PayOrderIDHandler to verify the order, then
 * picks the flag the app receives from the returned order state.
 */
package rentebex.core;

import rentebex.anti.AddictionUtils;
import rentebex.config.OrderStateConfig;
import rentebex.handler.PayOrderIDHandler;
import rentebex.handler.StatisticsHandler;
import rentebex.listeners.AdInitListener;
import rentebex.listeners.AdListener;
import rentebex.listeners.CommonCallListener;
import rentebex.listeners.PayApiListener;
import rentebex.listeners.PayListener;
import rentebex.listeners.VideoAdListener;
import rentebex.utils.ZLog;

/**
 * SDK监听器补发器
 */
public class KengSDKEvents {
	/**
	 * Each pair holds the internal listener built by init() and the app's listener that it
	 * forwards to, which a setter stores.
	 */
	private static AdListener _interstitialAdListener,_interstitialAdListenerPost;
	private static AdListener _bannerAdListener,_bannerAdListenerPost;
	private static AdInitListener _initAdListener,_initAdListenerPost;
	private static VideoAdListener _vidoeAdListener,_vidoeAdListenerPost;
	private static PayListener _payListener;
	/**
	 * Has no private modifier, so other classes in rentebex.core can read the app's pay listener
	 * directly.
	 */
	static PayListener _payListenerPost;
	private static CommonCallListener _callListener,_callListenerPost;
	
	
	/**
	 * 初始化事件处理
	 */
	public static void init(){
		//初始化监听器
		//初始化Banner监听
		_bannerAdListener=new AdListener() {
			@Override
			public void onShow() {
				ZLog.log("横幅广告展示成功");
				// Every forward is guarded the same way: an event that arrives while no app
				// listener is set is logged and dropped, not stored for later.
				if(_bannerAdListenerPost!=null)_bannerAdListenerPost.onShow();
			}
			@Override
			public void onError(int errorCode,String msg) {
				ZLog.log("横幅广告错误码:"+errorCode+"("+msg+")");
				if(_bannerAdListenerPost!=null)_bannerAdListenerPost.onError(errorCode,msg);
			}
			@Override
			public void onDataResuest() {
				ZLog.log("横幅广告请求成功");
				if(_bannerAdListenerPost!=null)_bannerAdListenerPost.onDataResuest();
			}
			@Override
			public void onClose() {
				ZLog.log("横幅广告关闭成功");
				if(_bannerAdListenerPost!=null)_bannerAdListenerPost.onClose();
			}
			@Override
			public void onClick() {
				ZLog.log("横幅广告点击成果");
				if(_bannerAdListenerPost!=null)_bannerAdListenerPost.onClick();
			}
		};
		//初始化插屏监听
		_interstitialAdListener=new AdListener() {
			@Override
			public void onShow() {
				ZLog.log("广告展示成功");
				if(_interstitialAdListenerPost!=null)_interstitialAdListenerPost.onShow();
			}
			@Override
			public void onError(int errorCode,String msg) {
				ZLog.log("错误码:"+errorCode+"("+msg+")");
				if(_interstitialAdListenerPost!=null)_interstitialAdListenerPost.onError(errorCode,msg);
			}
			@Override
			public void onDataResuest() {
				ZLog.log("广告请求成功");
				if(_interstitialAdListenerPost!=null)_interstitialAdListenerPost.onDataResuest();
			}
			@Override
			public void onClose() {
				ZLog.log("广告关闭成功");
				if(_interstitialAdListenerPost!=null)_interstitialAdListenerPost.onClose();
			}
			@Override
			public void onClick() {
				ZLog.log("广告点击成果");
				if(_interstitialAdListenerPost!=null)_interstitialAdListenerPost.onClick();
			}
		};
		
		// Forwards the ad SDK's initialization result unchanged after logging it.
		_initAdListener=new AdInitListener() {
			@Override
			public void onSuccess() {
				ZLog.log("广告初始化完成");
				if(_initAdListenerPost!=null)_initAdListenerPost.onSuccess();
			}
			@Override
			public void onError(int code, String msg) {
				ZLog.log("广告初始化失败："+code+"("+msg+")");
				if(_initAdListenerPost!=null)_initAdListenerPost.onError(code, msg);
			}
		};

		// Unlike the banner and interstitial listeners, the video listener logs nothing.
		_vidoeAdListener=new VideoAdListener() {
			@Override
			public void onShow() {
				if(_vidoeAdListenerPost!=null)_vidoeAdListenerPost.onShow();
			}
			// Data-request events for video ads are ignored and never reach the app.
			@Override
			public void onDataResuest() {}
			@Override
			public void onReward() {
				if(_vidoeAdListenerPost!=null)_vidoeAdListenerPost.onReward();
			}
			@Override
			public void onError(int code, String msg) {
				if(_vidoeAdListenerPost!=null)_vidoeAdListenerPost.onError(code, msg);
			}
			@Override
			public void onChannel() {
				if(_vidoeAdListenerPost!=null)_vidoeAdListenerPost.onChannel();
			}
		};
		_payListener=new PayListener(){
			@Override
			public void onPostQuery(Boolean isSuccess,int id) {
				// Query results are forwarded exactly as received, with no order verification.
				if(_payListenerPost!=null)_payListenerPost.onPostQuery(isSuccess,id);
			}

			@Override
			public void onPostPay(final Boolean isSuccess,final int id) {
				// The incoming isSuccess only decides the result when the local order record is
				// missing; otherwise the verified order state decides. isSuccess and id are final
				// so the anonymous callback can capture them.
				PayOrderIDHandler.verifyPayID(id, new PayApiListener(){
					@Override
					public void onError(int code, String msg) {
						ZLog.log("verifyPayID.onError code="+code+" msg="+msg+" isSuccess="+isSuccess);
						// A failed verification call reports failure to the app, even when the
						// payment itself reported success.
						if(_payListenerPost!=null)_payListenerPost.onPostPay(false,id);
					}
					@Override
					public void onCallBack(int code, String msg) {
						// After any of the branches below, AddictionUtils.buyPropById(id) runs
						// whenever the original isSuccess was true, even if delivery was refused.
						// It does not run on the onError path above.
						ZLog.log("verifyPayID.onCallBack code="+code+" msg="+msg+" isSuccess="+isSuccess);
						if(code==OrderStateConfig.NO_LOCALITY){//本地支付订单信息已丢失
							if(_payListenerPost!=null)_payListenerPost.onPostPay(isSuccess,id);
						}else if(code==OrderStateConfig.DELIVER){//批准发货
							// The app is told of success before the order is marked delivered, so
							// a listener that throws here stops deliveryOrderID from running.
							if(_payListenerPost!=null)_payListenerPost.onPostPay(true,id);
							PayOrderIDHandler.deliveryOrderID(PayOrderIDHandler.getOrderIDDataAt(id).orderId);
						}else{
							// Only NOT_EXIST marks the local order as errored; any other unmatched
							// code just reports failure.
							if(code==OrderStateConfig.NOT_EXIST){//服务器订单丢失
								PayOrderIDHandler.errorOrderID(PayOrderIDHandler.getOrderIDDataAt(id).orderId);
							}
							if(_payListenerPost!=null)_payListenerPost.onPostPay(false,id);
						}
						//防沉迷
						if(isSuccess)AddictionUtils.buyPropById(id);
					}
				});
			}

			@Override
			public void onPostError(int code, String msg) {
				// Every payment error is first sent to statistics as an error log, then forwarded
				// unchanged.
				StatisticsHandler.reportErrorLog("支付错误", msg+"("+code+")", "无", "普通支付", 3);
				if(_payListenerPost!=null)_payListenerPost.onPostError(code, msg);
			}
		};
		//初始化公共监听
		_callListener=new CommonCallListener(){

			@Override
			public void onSuccess() {
				// Success and failure are each logged before being forwarded.
				ZLog.log("通用回调：成功");
				if(_callListenerPost!=null)_callListenerPost.onSuccess();
			}
			@Override
			public void onError(int errorCode, String msg) {
				ZLog.log("通用回调：失败："+errorCode+"("+msg+")");
				if(_callListenerPost!=null)_callListenerPost.onError(errorCode, msg);
			}
		};
	}
	
	
	/**
	 * These accessors hand the internal listeners to whatever fires the events; they return null
	 * before init().
	 */
	public static VideoAdListener _getVideoAdListener(){
		return _vidoeAdListener;
	}
	public static AdInitListener _getAdInitListener(){
		return _initAdListener;
	}
	public static AdListener _getInterstitialAdListener(){
		return _interstitialAdListener;
	}
	public static AdListener _getBannerAdListener(){
		return _bannerAdListener;
	}
	public static PayListener _getPayListener() {
		return _payListener;
	}
	public static CommonCallListener _getCommonCallListener() {
		return _callListener;
	}

    /**
     * Each setter replaces any earlier listener, and passing null stops forwarding for that
     * channel.
     */
    public static void setVideoAdListener(VideoAdListener listener) {
        _vidoeAdListenerPost = listener;
    }

    public static void setAdInitListener(AdInitListener listener) {
        _initAdListenerPost = listener;
    }

    public static void setInterstitialAdListener(AdListener listener) {
        _interstitialAdListenerPost = listener;
    }

    public static void setBannerAdListener(AdListener listener) {
        _bannerAdListenerPost = listener;
    }

    public static void setPayListener(PayListener listener) {
        _payListenerPost = listener;
    }

    public static void setCommonCallListener(CommonCallListener listener) {
        _callListenerPost = listener;
    }
}
