package rentebex.listeners;

/**
 * 支付服务器接口回调：onCallBack带回服务器code，onError为网络错误
 */
public interface PayApiListener {

    /**
     * 服务器应答
     */
    void onCallBack(int code, String msg);

    /**
     * 请求错误
     */
    void onError(int code, String msg);
}
