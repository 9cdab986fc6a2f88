/*
 * Result callback with a JSON payload on success, plus separate skip and coded error callbacks.
 */
package rentebex.listeners;

import org.json.JSONObject;

public interface ExchangeListener {

    void onSuccess(JSONObject data);

    void onChannel();

    /**
     * 错误回调
     */
    void onError(int errorCode, String msg);
}
