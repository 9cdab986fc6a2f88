/*
 * Wraps an optional AdListener and an optional VideoAdListener for one ad platform and ad type.
 * Each event is logged, reported through StatisticsHandler, then passed to whichever wrapped
 * listeners are non-null and define it. The event-to-action mapping is: skip to show_fail, reward
 * to show_finish, show to show, click to click, data request to request, and error to requestFail
 * plus an error log carrying the platform's config. Closing is only logged and forwarded.
 */
package rentebex.listeners;

import rentebex.config.PublicizesPlatformConfig;
import rentebex.handler.PublicizesHandler;
import rentebex.handler.StatisticsHandler;
import rentebex.utils.ZLog;

/**
 * 视频广告事件监听/广告展示统计监听
 */
public class AdStatisticsListener implements AdListener, VideoAdListener {

    private AdListener _adListener;

    private VideoAdListener _videoAdListener;

    /**
     * platform and type label every log line and report; platform also selects the config that
     * config() looks up.
     */
    public String platform;

    public String type;

    public AdStatisticsListener(String adPlatform, String adType, AdListener adListener, VideoAdListener videoAdListener) {
        platform = adPlatform;
        type = adType;
        _adListener = adListener;
        _videoAdListener = videoAdListener;
        ZLog.warring("[" + type + "|" + platform + "] onNew()");
    }

    /**
     * A skip is reported as show_fail and forwarded only to the video listener.
     */
    @Override
    public void onChannel() {
        // 跳过视频
        ZLog.warring("[" + type + "|" + platform + "] onChannel()");
        StatisticsHandler.reportAdAction("show_fail", platform, type);
        if (_videoAdListener != null) {
            _videoAdListener.onChannel();
        }
    }

    @Override
    public void onReward() // 视频广告播放完毕（被触发）
    {
        ZLog.warring("[" + type + "|" + platform + "] onReward()");
        StatisticsHandler.reportAdAction("show_finish", platform, type);
        if (_videoAdListener != null) {
            _videoAdListener.onReward();
        }
    }

    /**
     * Unlike the other events, a show is reported but not logged; it goes to both listeners.
     */
    @Override
    public void onShow() // 广告展现
    {
        StatisticsHandler.reportAdAction("show", platform, type);
        if (_videoAdListener != null) {
            _videoAdListener.onShow();
        }
        if (_adListener != null) {
            _adListener.onShow();
        }
    }

    /**
     * Closing sends no report and reaches only the AdListener.
     */
    @Override
    public void onClose() // 广告被关闭
    {
        ZLog.warring("[" + type + "|" + platform + "] onClose()");
        if (_adListener != null) {
            _adListener.onClose();
        }
    }

    @Override
    public void onError(int errorCode, String msg) {
        ZLog.warring("[" + type + "|" + platform + "] onError():" + msg + "(" + errorCode + ")");
        StatisticsHandler.reportAdAction("requestFail", platform, type);
        // Logged at level 3. For example, message "timeout" with code 40 becomes "timeout(40)"
        // followed by the platform config text.
        StatisticsHandler.reportErrorLog("广告错误", msg + "(" + errorCode + ")" + "\n广告配置:\n" + config(), "广告平台:" + platform, type, 3);
        if (_adListener != null) {
            _adListener.onError(errorCode, msg);
        }
        if (_videoAdListener != null) {
            _videoAdListener.onError(errorCode, msg);
        }
    }

    @Override
    public void onClick() {
        ZLog.warring("[" + type + "|" + platform + "] onClick()");
        StatisticsHandler.reportAdAction("click", platform, type);
        if (_adListener != null) {
            _adListener.onClick();
        }
    }

    @Override
    public void onDataResuest() {
        ZLog.warring("[" + type + "|" + platform + "] onDataResuest()");
        StatisticsHandler.reportAdAction("request", platform, type);
        if (_adListener != null) {
            _adListener.onDataResuest();
        }
        if (_videoAdListener != null) {
            _videoAdListener.onDataResuest();
        }
    }

    /**
     * Returns the platform config's text, or a fixed placeholder when PublicizesHandler holds no
     * config for this platform, so error logs always carry some config text.
     */
    public String config() {
        PublicizesPlatformConfig config = PublicizesHandler.getInstance().plans.getPubliceizesPlatformConfig(platform);
        if (config != null) {
            return config.toString();
        } else {
            return "This config is null.";
        }
    }

}
