/*
 * Sends JSON POST calls to the game server through one shared Volley queue. post adds the common
 * app and device fields to the caller's map, signs it and hands it to basePost. basePost resolves
 * relative urls against root, builds the request and routes the reply or the error to the
 * PostListener. Every request goes in uncached.
 */
package rentebex.handler;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONObject;

import rentebex.listeners.PostListener;
import rentebex.utils.SignUtils;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

public class ApiHandler {
    public static String ApiHandlerAA = "game";
    public static String ApiHandlerbb = "sdk";
    public static String root = "https://api." + ApiHandlerAA + ApiHandlerbb + ".example/";
    public static String rootv3 = "https://api.v3." + ApiHandlerAA + ApiHandlerbb + ".example/";//v3 API地址

    public static int apiVersion = 1001;

    private static RequestQueue queue;

    /**
     * The app's one request queue, made on first use, so its dispatcher threads start only once.
     */
    public static synchronized RequestQueue getQueue() {
        if (queue == null) queue = Volley.newRequestQueue(Utils.getContext());
        return queue;
    }

    /**
     * Adds a server call to the shared queue, not cached: the queue would otherwise hold a call
     * back while another to the same url is still in flight.
     */
    static void addUncached(Request<?> request) {
        request.setShouldCache(false);
        getQueue().add(request);
    }

    public static void post(String url, Map<String, Object> params, PostListener listener) {
        post(url, params, listener, "YOUR_SIGN_KEY");
    }

    /**
     * Writes into the caller's own map, so its same-named keys are overwritten and it holds the
     * signature afterwards. The signature covers the caller's params plus the five common fields
     * and is computed before "signature" is added. A null map skips all of this and sends no body.
     */
    public static void post(String url, Map<String, Object> params, PostListener listener, String signkey) {
        if (params != null) {
            params.put("appId", Utils.getAppID());
            params.put("channel", Utils.getChannel());
            params.put("deviceId", Utils.getDeviceId());
            params.put("version", String.valueOf(Utils.getVersionCode()));
            params.put("apiVersion", String.valueOf(apiVersion));
            String sign = SignUtils.getSign(params, signkey);
            params.put("signature", sign);
        }
        basePost(url, params, listener);
    }

    /**
     * Signs only the caller's own params with the default key; no common fields are added.
     */
    public static void postMeitu(String url, Map<String, Object> params, PostListener listener) {
        if (params != null) {
            String sign = SignUtils.getSign(params, "YOUR_SIGN_KEY");
            params.put("signature", sign);
        }
        basePost(url, params, listener);
    }

    private static void basePost(String url, Map<String, Object> params, final PostListener listener) {
        JSONObject obj = params == null ? null : new JSONObject(params);

        // Any url containing "http" anywhere is treated as absolute, so rootv3 urls pass
        // unchanged, while "kengsdk/api/getAnnouncementList" becomes root followed by that path.
        if (url.indexOf("http") == -1) url = root + url;

        // Logs the call as a curl command; a null map prints "{}" even though the request body is
        // null.
        ZLog.log("curl -X POST '" + url + "' -H 'accept: */*' -H 'Content-Type: application/json' -d '" + (obj == null ? "{}" : obj.toString()) + "'");

        JsonObjectRequest newMissRequest = new JsonObjectRequest(Request.Method.POST, url, obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonobj) {
                        // request is gotten successfully.
                        if (listener != null) listener.onSuccess(jsonobj);
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                //failed to get the request body
                if (listener != null) {
                    // With an HTTP response the listener gets that response's string form; without
                    // one, such as a timeout or no connection, it gets the Volley message.
                    if (error.networkResponse != null)
                        listener.onError(error.networkResponse.toString());
                    else
                        listener.onError("VolleyError post " + error.getLocalizedMessage());
                }
            }
        });

        addUncached(newMissRequest);
    }
}
