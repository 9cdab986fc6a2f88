/*
 * Reports whether an ad finished preparing or failed, with a code and message.
 */
package rentebex.listeners;

public interface AdInitListener {

    /**
     * 广告准备完成
     */
    void onSuccess();

    /**
     * 广告错误回调
     */
    void onError(int errorCode, String msg);
}
