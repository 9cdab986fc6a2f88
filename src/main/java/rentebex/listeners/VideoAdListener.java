/*
 * Callback for a video ad's show, skip, completion reward, data request and error events;
 * AdStatisticsListener forwards to it.
 */
package rentebex.listeners;

public interface VideoAdListener {

    /**
     * 广告展示
     */
    void onShow();

    /**
     * 跳过
     */
    void onChannel();

    /**
     * 广告结束
     */
    void onReward();

    /**
     * 广告错误回调
     */
    void onError(int errorCode, String msg);

    /**
     * 广告请求数据回调
     */
    void onDataResuest();

}
