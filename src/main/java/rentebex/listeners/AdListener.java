/*
 * Callback for an ad's show, close, click, data request and error events; AdStatisticsListener
 * implements it.
 */
package rentebex.listeners;

public interface AdListener {

    /**
     * 广告展示
     */
    void onShow();

    /**
     * 广告关闭
     */
    void onClose();

    /**
     * 广告错误回调
     */
    void onError(int errorCode, String msg);

    /**
     * 广告点击回调
     */
    void onClick();

    /**
     * 广告请求数据回调
     */
    void onDataResuest();

}
