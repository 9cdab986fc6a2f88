/*
 * Reports a client-activity event to the statistics server, at most once a day per app version.
 * The last reported day, and whether this install has reported before, are kept in SharedObject
 * under keys suffixed with the version code. Both are written only after the server answers code
 * 0.
 */
package rentebex.handler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rentebex.core.KengSDK;
import rentebex.listeners.PostListener;
import rentebex.utils.SharedObject;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

public class ClientEvent {

    public static void reportClientAction() {
        // Null means this version has never had a successful report, so the first event sent is
        // "new"; after one success it is "active".
        String action = SharedObject.getString("sdk_new_" + Utils.getVersionCode());
        if (action == null) {
            action = "new";
        }


        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        final String nowDay = formatter.format(curDate);
        String oldDay = SharedObject.getString("old_day_" + Utils.getVersionCode());
        ZLog.log("[report]" + nowDay + "," + oldDay);
        // nowDay uses yyyy-MM-dd in the device's default time zone. A failed upload leaves old_day
        // unchanged, so the next call on the same day tries again.
        if (!nowDay.equals(oldDay)) {
            final String finalAction = action;
            ZLog.log("[report upload]" + action);
            HashMap<String, Object> map = new HashMap<String, Object>();

            PostListener listener = new PostListener() {
                @Override
                public void onSuccess(JSONObject data) {
                    try {
                        ZLog.log("[report uploaded]" + data.getInt("code"));
                        if (data.getInt("code") == 0) {
                            SharedObject.updateKey("sdk_new_" + Utils.getVersionCode(), "active");
                            SharedObject.updateKey("old_day_" + Utils.getVersionCode(), nowDay);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String err) {
                    ZLog.log("[report error]" + err);
                }
            };
            /* v3 */
             if (KengSDK.getInstance().isV3Support()) {
                 map.put("key", finalAction);
                 map.put("count", 1);
                 map.put("value", 0);

                 ApiHandler.post(ApiHandler.rootv3 + "statistics/nl/report/event", map, listener, Utils.getMetaDataKey("KENG_V3_APPKEY"));
             } else {
                 /* v2 */
                 map.put("action", finalAction);
                 map.put("count", "1");
                 ApiHandler.post("statistics/api/reportClientAction", map, listener);
             }
        } else {
            ZLog.log("[reported]");
        }
    }
}
