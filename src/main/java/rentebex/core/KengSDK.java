/*
 * Game-facing entry point of the SDK: static handlers are built once and the instance methods
 * forward to them. The expected order is initAppliction, which builds the handlers and the
 * singleton, then init(context), which sets up Utils and returns that singleton, then initCore.
 * initCore fetches the ad plan, and either outcome runs initCore2, which starts anti-addiction,
 * ads, exit handling, optional login and pay, updates, plugins and a delayed native-ad setup.
 * Lifecycle callbacks are forwarded to ActivityLifeCycleHandler. Many methods cast
 * Utils.getContext() to Activity, so the context given to init must be an Activity.
 */
package rentebex.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONObject;

import rentebex.activitys.CommentViewActivity;
import rentebex.activitys.DebugAlertDialog;
import rentebex.activitys.EditActivity;
import rentebex.activitys.FloatView;
import rentebex.activitys.NoticeAcyivity;
import rentebex.activitys.PayOrderIDExchangeActivity;
import rentebex.anti.AddictionUtils;
import rentebex.baseframe.kengsdk.R;
import rentebex.config.AdParmasConfig;
import rentebex.config.PointConfig;
import rentebex.factorys.ApplicationInitFactory;
import rentebex.factorys.PayFactory;
import rentebex.handler.ActivityLifeCycleHandler;
import rentebex.handler.AndroidNotchHandler;
import rentebex.handler.AnnouncementHandler;
import rentebex.handler.AppStoreHandler;
import rentebex.handler.ClientEvent;
import rentebex.handler.DialogHandler;
import rentebex.handler.ExchangeCodeHandler;
import rentebex.handler.ExitHandler;
import rentebex.handler.OnlineHandler;
import rentebex.handler.PayHandler;
import rentebex.handler.PayOrderIDHandler;
import rentebex.handler.PlansHandler;
import rentebex.handler.PluginHandler;
import rentebex.handler.PublicizesHandler;
import rentebex.handler.UpdateHandler;
import rentebex.interfaces.ActivityLifeCycle;
import rentebex.listeners.CommonCallListener;
import rentebex.listeners.CommonCloseListener;
import rentebex.listeners.DialogListener;
import rentebex.listeners.EditTextListener;
import rentebex.listeners.ExchangeListener;
import rentebex.listeners.PostListener;
import rentebex.modules.ExtendPay;
import rentebex.nativesdk.NativeADSDK;
import rentebex.utils.SharedObject;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

/**
 * SDK核心
 */
public class KengSDK implements ActivityLifeCycle {
    
    public static String getVersion() {
        return "1.7.0";
    }

    public static String SDCardRoot = null; // SD卡根文件夹
    private static OnlineHandler onlineHanlder;// 在线参数
    private static ExitHandler exitHandler;// 退出
    public static PayHandler payHandler;// 支付
    private static UpdateHandler updateHandler;// 升级
    private static PluginHandler pluginHandler;// 扩展
    private static AppStoreHandler appStoreHandler;// 应用商店
    private static AnnouncementHandler announcementHandler; // 公告

    /**
     * Created only in initAppliction; getInstance and both init overloads return null if that has
     * not run.
     */
    private static KengSDK mKengSDK;
    /**
     * Set in initAppliction from whether a marker file exists at the external storage root.
     */
    private static Boolean _isPhoneDebug = false;

    // 评论
    public static CommonCloseListener mCmmonCloseListener;
    public static CommonCloseListener mCmmonCloseListener2;

    // 游戏内输入
    public static EditTextListener mEditTextListener;
    public static String mHintText;
    public static int mWordNumber;

    /**
     * 游戏初始化时候调用
     */
    public static void initAppliction() {
        KengSDKEvents.init();
        onlineHanlder = new OnlineHandler();
        payHandler = new PayHandler();
        mKengSDK = new KengSDK();
        pluginHandler = new PluginHandler();
        appStoreHandler = new AppStoreHandler("appstore_pkgname.json");
        announcementHandler = new AnnouncementHandler();

        //安卓sdCard路径
        KengSDK.SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

        //根据标记文件判断是否为调试设备
        File file = new File(KengSDK.SDCardRoot + "android.rentebex.debug.test");
        _isPhoneDebug = file.exists();
    }

    /**
     * 初始化
     */
    public static KengSDK init(Context context, Bundle savedInstanceState) {
        // Utils is initialised first because the factory and notch handling read state from it.
        // The cast throws ClassCastException if context is not an Activity.
        Utils.init(context, savedInstanceState);

        ApplicationInitFactory.initActivity((Activity) context);
        AndroidNotchHandler.notch(context); // 刘海屏处理
        return mKengSDK;
    }

    /**
     * 初始化KengSDK
     */
    public static KengSDK init(Context context) {
        Utils.init(context);
        ApplicationInitFactory.initActivity((Activity) context);
        AndroidNotchHandler.notch(context); // 刘海屏处理
        return mKengSDK;
    }

    /**
     * 获得KengSDK实例
     */
    public static KengSDK getInstance() {
        return mKengSDK;
    }

    /**
     * Private constructor; the only instance is the one made in initAppliction.
     */
    private KengSDK() {
        ZLog.log("KengSDK init start!");
    }

    /**
     * 获取在线参数
     *
     * @param key     关键字
     * @param defulat 默认值
     */
    public String getOnlineData(String key, String defulat) {
        // A null from the online handler means the key is absent, so the caller's default is
        // returned.
        String value = onlineHanlder.getOnlieValue(key);
        if (value != null) {
            return value;
        }
        return defulat;
    }

    public int getAppVersion() {
        int versionCode = 0; //版本号
        try {
            PackageManager pm = Utils.getContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(Utils.getContext().getPackageName(), 0);
            // Returns 0 if the package lookup fails.
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Debug-only floating views, reset and recreated in initCore.
     */
    public static FloatView floatview1;
    public static FloatView floatview2;

    /**
     * 获取广告参数
     *
     * @param adPos 广告位
     */
    public AdParmasConfig getAdParamsConfig(String adPos) {
        return onlineHanlder.getAdParmasConfig(adPos);
    }

    /**
     * 清除广告次数
     */
    public void clearAdIntervalCount(String adPos) {
        // Only insertion points present in the ad plan have a count to clear; others are ignored.
        PointConfig point = PublicizesHandler.getInstance().plans.getPointConfig(adPos);
        if (point != null) {
            point.clearCount();
        }
    }

    /**
     * 判断开关状态，优先使用广告计划中的插入点配置，否则使用在线参数
     */
    public Boolean isOpen(String key) {
        // A point configured in the ad plan decides through its plan's availability for its type;
        // otherwise the switch online parameter is used.
        PointConfig point = PublicizesHandler.getInstance().plans.getPointConfig(key);
        if (point != null) {
            return point.plan.isAvailable(point.getType());
        } else {
            return onlineHanlder.getSwitchOnlineValue(key);
        }

    }

    /**
     * 支付
     */
    public void pay(int id) {
        // If order-ID data exists for this id, the pending-order exchange screen opens instead of
        // a new payment.
        if (PayOrderIDHandler.getOrderIDDataAt(id) != null) {
            openPayOrderIDExchange();
        } else {
            PayHandler.getInstance().pay(id);
        }

    }

    /**
     * 根据审核在线参数判断是否审核状态
     */
    public boolean isInReview() {
        // A missing IN_REVIEW value counts as in review; otherwise only "1" means in review.
        String value = onlineHanlder.getSystemOnlineValue("IN_REVIEW");
        if (value == null) {
            return true;
        } else {
            return "1".equals(value);
        }
    }

    /**
     * 判断是否支付测试
     */
    public boolean isTestPay() {
        return DebugAlertDialog.getIsTestPay();
    }

    /**
     * 展示广告
     */
    public void showAd(String adPos) {
        PublicizesHandler.getInstance().showAd(adPos);
    }

    /**
     * 当前请求的视频广告位
     */
    public static String VideoAdPos;

    public void showVideoAd(String adPos) {
        ZLog.log("输出从游戏那边传过来的广告位：" + adPos);
        // Reset first, so a null adPos clears the previous position and shows nothing.
        VideoAdPos = null;
        if (adPos != null) {
            VideoAdPos = adPos;
            PublicizesHandler.getInstance().showVideoAd(adPos);
        }
    }

    /**
     * 获得广告的可用性
     */
    public Boolean isAvailable(String adPos) {
        // Availability is queried twice, once for the log and once for the result.
        ZLog.log("输出游戏传入的广告位可用性：" + adPos + ":" + PublicizesHandler.getInstance().isAvailable(adPos));
        return PublicizesHandler.getInstance().isAvailable(adPos);
    }

    /**
     * 退出游戏
     */
    public void exit() {
        // exitHandler is created in initCore2, so before that this does nothing.
        if (exitHandler != null) exitHandler.exit();
    }

    /**
     * 展示横幅类型广告
     */
    public void showBannerAd(String adPos) {
        PublicizesHandler.getInstance().showBannerAd(adPos);
    }

    /**
     * 关闭横幅类型广告
     */
    public void closeBanner() {
        PublicizesHandler.getInstance().closeBannerAd();
    }

    /**
     * 初始化核心
     */
    public void initCore() {
        floatview1 = null;
        floatview2 = null;

        // 调试设备显示悬浮窗
        if (isPhoneDebug()) {
            ZLog.warring("当前为测试设备");
            // After 1000 ms, two views are created unless the activity is finishing. The second is
            // placed 270 px from the right edge (x = 810 on a 1080-px-wide screen) and starts
            // hidden.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    WindowManager wm = (WindowManager) Utils.getContext().getSystemService(Context.WINDOW_SERVICE);
                    int screenWidth = wm.getDefaultDisplay().getWidth();
                    if (!((Activity) Utils.getContext()).isFinishing()) {
                        floatview1 = new FloatView((Activity) Utils.getContext(), 50, 50);
                        floatview2 = new FloatView((Activity) Utils.getContext(), screenWidth - 270, 50);
                        floatview2.setVisibility(View.GONE);
                    }
                }
            }, 1000);

        }

        // initCore2 runs on both success and error, so a failed plan fetch does not stop SDK
        // startup.
        PlansHandler.getAdPlanData(new PostListener() {
            @Override
            public void onSuccess(JSONObject data) {
                initCore2();
            }

            @Override
            public void onError(String err) {
                initCore2();
            }
        });

    }

    /**
     * Runs the remaining startup in order. PublicizesHandler is initialised before login and pay
     * setup, and the input-related statics are cleared before the native ad SDK starts.
     */
    private void initCore2() {
        // 开启防沉迷
        AddictionUtils.start();

        // 上报一次活跃
        ClientEvent.reportClientAction();

        PublicizesHandler.getInstance().init();

        // 初始化退出管理器
        exitHandler = new ExitHandler();

        // 判断是否需要登录
        if (Utils.getMetaDataKey("USE_THIRD_PARTY_LOGIN", "unuse").equals("use")) {
            if (AddictionUtils.isNeedKengSdkLogin()) {
                SharedObject.updateKey("isNeedKengSdkLogin", 0);
                login();
            }
        }

        // 初始化支付
        if (Utils.getMetaDataKey("KENGSDK_INIT_PAY_CORE", "unuse").equals("use")) {
            // The pay core starts only when the meta-data KENGSDK_INIT_PAY_CORE is "use".
            payHandler.init();
        }

        // 初始化自动更新
        updateHandler = new UpdateHandler();

        // 初始化扩展插件
        pluginHandler.init();

        // Clears the showInput state; mCmmonCloseListener2 is left as is.
        mCmmonCloseListener = null;
        mEditTextListener = null;
        mHintText = null;
        mWordNumber = 0;

        // 延迟加载
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms after the rest of initCore2.
                NativeADSDK.init(); // 初始化原生广告SDK
            }
        }, 500);
    }

    /**
     * 检查更新
     */
    public void cheakUpdate() {
        // A game may check before initCore2 has made the handler.
        if (updateHandler == null) updateHandler = new UpdateHandler();
        updateHandler.cheakUpdate();
    }

    /**
     * 执行登录
     */
    public boolean login() {
        // The first ExtendPay whose onLogin returns true handles login.
        ArrayList<ExtendPay> _list = PayFactory.getExtendPayList();

        if (_list.size() != 0) {
            for (ExtendPay pay : _list) {
                if (pay != null && Boolean.TRUE.equals(pay.onLogin()))
                    return true;
            }
        }

        // If no ExtendPay accepts the login, the plugin handler's "login" call decides the result.
        if (PluginHandler.getInstance().call("login"))
            return true;
        return false;
    }

    //登录成功回调
    public static CommonCallListener loginViewCallLintener = null;

    /**
     * Stores the callback in a static field first, then tries each ExtendPay. Unlike login, it has
     * no plugin fallback and returns false if none accepts.
     */
    public boolean loginCall(CommonCallListener commonCallListener) {
        loginViewCallLintener = commonCallListener;

        ArrayList<ExtendPay> _list = PayFactory.getExtendPayList();

        if (_list.size() != 0) {
            for (ExtendPay pay : _list) {
                if (pay != null && Boolean.TRUE.equals(pay.onLogin()))
                    return true;
            }
        }

        return false;
    }

    /**
     * 打开评论界面
     */
    public void openCommentView(String levelKey, String group, String token, CommonCloseListener listern) {
        // This listener is kept in its own static field, separate from the one showInput sets.
        mCmmonCloseListener2 = listern;
        openCommentView(levelKey, group, token);
    }

    public void openCommentView(String levelKey, String group) {
        openCommentView(levelKey, group, null);
    }

    /**
     * token may be null when called through the two-argument overload. The context is cast to
     * Activity to start the screen with the comment animations.
     */
    public void openCommentView(String levelKey, String group, String token) {
        ZLog.log("~~~~~~~输出游戏传过来的token:" + token);

        Intent intentCv = new Intent(Utils.getContext(), CommentViewActivity.class);
        intentCv.putExtra("token", token);
        intentCv.putExtra("levelKey", levelKey);
        intentCv.putExtra("group", group);

        ((Activity) Utils.getContext()).startActivity(intentCv);
        ((Activity) Utils.getContext()).overridePendingTransition(R.anim.comment_enter, R.anim.comment_exit);
    }

    /**
     * 打开更多游戏界面
     */
    public void openMoreGame() {
        ArrayList<ExtendPay> _list = PayFactory.getExtendPayList();

        if (_list.size() != 0 && _list != null) {
            for (ExtendPay pay : _list) {
                // Stops at the first ExtendPay that returns true; if none does, nothing opens.
                if (pay != null && pay.onOpenMoreGame()) return;
            }
        }

    }

    /**
     * 显示兑换码
     *
     * @param listener 关闭的监听器
     */
    public void showExchangeCode(ExchangeListener listener) {
        ExchangeCodeHandler.getInstance().showExchangeCode(listener);
    }

    /**
     * 显示公告
     */
    public void openAnnouncement() {
        Intent intent = new Intent(Utils.getContext(), NoticeAcyivity.class);
        Utils.getContext().startActivity(intent);
    }

    /**
     * 打开支付商品兑换界面
     */
    public void openPayOrderIDExchange() {
        // The order list opens only when some order is still waiting; otherwise it only logs.
        if (PayOrderIDHandler.hasWaiting()) {

            ZLog.log("调起订单列表");

            PayOrderIDExchangeActivity.show();
        } else {
            ZLog.log("当前没有未发放道具的订单！");
        }
    }

    /**
     * 输出支付可用性
     */
    public boolean isCanPay() {
        // Payment counts as available whenever PayFactory has a default pay module.
        if (PayFactory.getDefaultPay() != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 模态弹出输入框
     *
     * @param title       对话框标题
     * @param defaultText 默认文本
     * @param textLength  输入框字符数
     * @param listener    对话框关闭回调
     */
    public void showModelInputView(String title, String defaultText, int textLength, DialogListener listener) {
        // The dialog's confirm and cancel buttons are labelled 确定 and 取消.
        DialogHandler.getInstance().showEditDialog(title, defaultText, "确定", "取消", textLength, listener);
    }

    /**
     * 显示游戏内输入框
     * @param defaultText 默认显示文本
     * @param textLength 输入框单行显示字符数
     * @param closeListener 关闭监听器
     * @param editTextListener 保存监听器
     */
    public void showInput(String defaultText, int textLength,CommonCloseListener closeListener, EditTextListener editTextListener) {
        // Hint, length and listeners are kept in static fields before the input screen starts;
        // initCore2 resets them.
        mHintText = defaultText;
        mWordNumber = textLength;
        mCmmonCloseListener = closeListener;
        mEditTextListener = editTextListener;
        Intent intent = new Intent(Utils.getContext(), EditActivity.class);
        Utils.getContext().startActivity(intent);
        ((Activity) Utils.getContext()).overridePendingTransition(R.anim.activityopen_anim, 0);
    }

    @Override
    public void onResume() {
        // Each lifecycle callback logs its name and forwards to the ActivityLifeCycleHandler
        // singleton.
        ZLog.log("onResume");
        ActivityLifeCycleHandler.getInstance().onResume();
    }

    @Override
    public void onPause() {
        ZLog.log("onPause");
        ActivityLifeCycleHandler.getInstance().onPause();
    }

    @Override
    public void onDestroy() {
        ZLog.log("onDestroy");
        ActivityLifeCycleHandler.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        ZLog.log("onNewIntent");

        ActivityLifeCycleHandler.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ZLog.log("onActivityResult");
        ActivityLifeCycleHandler.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void showVideoStart() {

    }

    // 是否为刘海屏手机
    public Boolean isNotch() {
        return AndroidNotchHandler.isNotch();
    }

    /**
     * 获取应用商店
     */
    public AppStoreHandler getAppStore() {
        return appStoreHandler;
    }

    /**
     * 获取公告对象
     */
    public AnnouncementHandler getAnnouncemen() {
        return announcementHandler;
    }

    /**
     * 输出手机是否为调试设备
     */
    public Boolean isPhoneDebug() {
        // Fixed in initAppliction by the debug marker file.
        return _isPhoneDebug;
    }

    public PluginHandler getPlugin() {
        return pluginHandler;
    }


    @Override
    public void onStart() {
        ZLog.log("onStart");
        ActivityLifeCycleHandler.getInstance().onStart();
    }

    @Override
    public void onStop() {
        ZLog.log("onStop");
        ActivityLifeCycleHandler.getInstance().onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ZLog.log("onRequestPermissionsResult");
        ActivityLifeCycleHandler.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        ZLog.log("ononRestartResume");
        ActivityLifeCycleHandler.getInstance().onRestart();
    }


    public static File dayFile;
    public static String timeDataStr = null;
    public static int timeDateInt = 0;
    public static int limitTime = 0;
    public static String touristModeTimeStr = null;
    public static int touristModeTimeInt = 0;
    public static int touristModelimitTime = 0;
    public static Timer timer;

    //判断是否是V3的APP
    public Boolean isV3Support(){
        // Only a KENG_V3_APPKEY meta-data value of "close", or an absent key that defaults to
        // "close", returns false.
        if ("close".equals(Utils.getMetaDataKey("KENG_V3_APPKEY", "close"))) return false;
        return true;
    }
}
