/*
 * Sends ad events and error logs to the server through ApiHandler.post. KengSDK's isV3Support
 * decides the route. The v3 route uses a full URL under ApiHandler.rootv3 and adds the
 * KENG_V3_APPKEY meta-data value, while the older route uses a relative path and different field
 * names or types. Every call passes a null listener, so the server's reply is not handled here.
 */
package rentebex.handler;

import java.util.HashMap;
import java.util.Map;

import rentebex.core.KengSDK;
import rentebex.utils.Utils;

public class StatisticsHandler {

    /**
     * 广告事件上报
     *
     * @param action 事件
     */
    public static void reportAdAction(String action, String adPlatform, String adPosName) {
        if (KengSDK.getInstance().isV3Support()) {
            // The v3 endpoint expects "request_fail" rather than the "requestFail" that
            // AdStatisticsListener passes; all other action names are sent unchanged.
            if ("requestFail".equals(action)) {
                action = "request_fail";
            }
            Map<String, Object> maps = new HashMap<>();
            // v3 names the action field "event"; the older API below names it "action".
            maps.put("event", action);
            maps.put("adKey", adPlatform);
            maps.put("adType", adPosName);
            ApiHandler.post(ApiHandler.rootv3 + "statistics/nl/report/adEvent", maps, null, Utils.getMetaDataKey("KENG_V3_APPKEY"));
        } else {
            Map<String, Object> maps = new HashMap<>();
            maps.put("action", action);
            maps.put("adKey", adPlatform);
            maps.put("adType", adPosName);
            ApiHandler.post("statistics/api/reportAdAction", maps, null);
        }
    }

    /**
     * 错误日志上报
     *
     * @param position 位置
     * @param log      错误日志
     * @param errData  错误参数
     * @param type     错误类型
     * @param level    错误等级
     */
    public static void reportErrorLog(String position, String log, String errData, String type, int level) {
        if (KengSDK.getInstance().isV3Support()) {
            Map<String, Object> maps = new HashMap<>();
            maps.put("position", position);
            maps.put("errLog", log);
            maps.put("errData", errData);
            maps.put("type", type);
            // v3 sends level as a number, while the older API below sends its string form, so 3
            // becomes "3".
            maps.put("level", level);
            ApiHandler.post(ApiHandler.rootv3 + "statistics/nl/report/error", maps, null, Utils.getMetaDataKey("KENG_V3_APPKEY"));
        } else {
            Map<String, Object> maps = new HashMap<>();
            maps.put("position", position);
            maps.put("errLog", log);
            maps.put("errData", errData);
            maps.put("type", type);
            maps.put("level", String.valueOf(level));
            ApiHandler.post("statistics/api/reportErrorLog", maps, null);
        }
    }
}
