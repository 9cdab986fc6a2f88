/*
 * Outcome of ApiHandler.post; UpdateHandler reads code, message and data from the success
 * JSONObject.
 */
package rentebex.listeners;

import org.json.JSONObject;

public interface PostListener {

    void onSuccess(JSONObject data);

    void onError(String err);
}
