/*
 * Loads ad plans, ad points and per-platform parameters from the kengsdk/api/getAdPointAndPlanList
 * endpoint into three static maps, and answers lookups on them. A plan maps platform keys to
 * weights. Each point names a plan and gets its own copy of it, cloned for the point's type. The
 * params map gives each platform a set of key/value settings. The maps are static, so every
 * instance reads the same data, and constructing any instance empties them; after a successful
 * load the callback calls PublicizesHandler.getInstance().initNeedLibs(), so that singleton must
 * exist by then.
 */
package rentebex.handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rentebex.config.PlansConfig;
import rentebex.config.PointConfig;
import rentebex.config.PublicizesPlatformConfig;
import rentebex.listeners.PostListener;
import rentebex.utils.SDKUtils;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

/**
 * Instances keep no state of their own, so every getter reads the shared static maps and sees the
 * data from the latest response.
 */
public class PlansHandler {
    /**
     * 当前已经初始化公告位和方案数据
     */
    private static Boolean inited = false;
    /**
     * 公告位配置
     * Map<pointKey,PointConfig>
     */
    private static Map<String, PointConfig> pointConfigs;
    /**
     * 方案配置
     * * Map<planCode,PlansConfig>
     */
    private static Map<String, PlansConfig> plansConfigs;
    /**
     * 公告位参数配置
     * Map<platformKey,PublicizesPlatformConfig>
     */
    private static Map<String, PublicizesPlatformConfig> _publicizesPlatformConfig;

    /**
     * Replaces the static maps, so any data loaded earlier is lost and must be requested again. It
     * must run before the request callback fills the maps, or the puts in getAdPlanData hit null.
     */
    public PlansHandler() {
        // Resetting the flag makes the next call that has a listener send a fresh request instead
        // of being answered from the maps that were just emptied.
        inited = false;
        pointConfigs = new HashMap<String, PointConfig>();
        plansConfigs = new HashMap<String, PlansConfig>();
        _publicizesPlatformConfig = new HashMap<String, PublicizesPlatformConfig>();
    }

    /**
     * When data is already loaded, the listener gets onSuccess(null) at once. The request is still
     * sent to refresh the data, without the listener, so it is called once.
     */
    static public void getAdPlanData(final PostListener listener) {
        // With a null listener this branch is skipped, which is how getAdPlanData() forces a
        // reload even after data is loaded.
        if (inited && listener != null) {
            listener.onSuccess(null);
            getAdPlanData();
            return;
        }

        // The request body is an empty map, and lookups made before the first response arrives
        // find nothing.
        ApiHandler.post("kengsdk/api/getAdPointAndPlanList", new HashMap<String, Object>(), new PostListener() {
            @Override
            public void onSuccess(JSONObject data) {
                ZLog.log("广告位数据:" + data.toString());
                // The flag is set before the code check, so a response with a non-zero code, or
                // one that fails to parse, still counts as loaded, and later calls with a listener
                // are answered at once.
                PlansHandler.inited = true;
                try {
                    if (data.getInt("code") == 0) {
                        String libs = "";
                        // getJSONObject throws JSONException when data or plans is absent, which
                        // sends control to the catch below. Plans are read first because points
                        // look them up.
                        JSONObject plansObj = data.getJSONObject("data").getJSONObject("plans");
                        if (plansObj != null) {
                            Iterator<String> iter = plansObj.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                PlansConfig plansConfig = new PlansConfig();
                                // Each plan key maps to an array of objects, each carrying a
                                // platformKey and a weight.
                                JSONArray platforms = plansObj.getJSONArray(key);
                                for (int i = 0; i < platforms.length(); i++) {
                                    JSONObject platform = platforms.getJSONObject(i);
                                    plansConfig.put(platform.getString("platformKey"), platform.getInt("weight"));
                                    if (libs.indexOf(platform.getString("platformKey") + ",") == -1)
                                        libs += platform.getString("platformKey") + ",";
                                }
                                plansConfig.name = key;

                                // When the USE_LOCAL_AD value (default "false") is anything else,
                                // that value is added to every plan as a platform key with weight
                                // 100; for example a value of local adds local=100 beside the
                                // server's weights.
                                if (!Utils.getMetaDataKey("USE_LOCAL_AD", "false").equals("false")) {
                                    plansConfig.put(Utils.getMetaDataKey("USE_LOCAL_AD", "false"), 100);
                                    libs += Utils.getMetaDataKey("USE_LOCAL_AD", "false") + ",";
                                }

                                // Entries are overwritten by key, but a plan missing from this
                                // response stays in the map, because the maps are not cleared
                                // here.
                                PlansHandler.plansConfigs.put(key, plansConfig);
                            }
                        }
                        if (libs.length() > 0 && libs.lastIndexOf(",") == libs.length() - 1)
                            libs = libs.substring(0, libs.length() - 1);

                        JSONObject pointObj = data.getJSONObject("data").getJSONObject("points");
                        if (pointObj != null) {
                            Iterator<String> iter = pointObj.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                PointConfig pointConfig = new PointConfig();
                                // Points are stored under the JSON key, not the pointKey field,
                                // and getPointConfig looks them up by that key.
                                JSONObject obj = pointObj.getJSONObject(key);
                                pointConfig.planKey = obj.getString("planKey");
                                pointConfig.pointKey = obj.getString("pointKey");
                                pointConfig.type = obj.getInt("type");

                                // planKey must name a plan in this same response. Otherwise the
                                // point is left out, as an ad position that is not configured.
                                PlansConfig plan = plansConfigs.get(pointConfig.planKey);
                                if (plan == null) continue;
                                // The point keeps a clone made for its type instead of the
                                // plansConfigs instance itself.
                                pointConfig.plan = plan.clone(pointConfig.getType());
                                PlansHandler.pointConfigs.put(key, pointConfig);
                            }

                        }
                        JSONObject paramsObj = data.getJSONObject("data").getJSONObject("params");
                        if (paramsObj != null) {
                            Iterator<String> iter = paramsObj.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                PublicizesPlatformConfig platformConfig = new PublicizesPlatformConfig();
                                platformConfig.name = key;
                                // Each platform maps to an array of objects whose key and value
                                // are read as strings into one PublicizesPlatformConfig.
                                JSONArray parmases = paramsObj.getJSONArray(key);
                                for (int i = 0; i < parmases.length(); i++) {
                                    JSONObject obj = parmases.getJSONObject(i);
                                    platformConfig.put(obj.getString("key"), obj.getString("value"));
                                }

                                PlansHandler._publicizesPlatformConfig.put(key, platformConfig);
                            }
                        }

                        // This call runs only after all three maps are filled, so
                        // PublicizesHandler sets up its platforms with the new data in place.
                        PublicizesHandler.getInstance().initNeedLibs();
                        // On success the listener gets the raw response; on the already-loaded
                        // path it gets null instead.
                        if (listener != null) listener.onSuccess(data);
                    } else if (listener != null) {
                        // A non-zero response code is reported as an error.
                        listener.onError(data.toString());
                    }
                } catch (JSONException e) {
                    // Parse failures are reported as errors. The maps may be only partly filled.
                    if (listener != null) listener.onError(e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String err) {
                // Transport errors pass the message through and leave inited and the maps as they
                // were.
                if (listener != null) listener.onError(err);
            }
        });
    }

    static public void getAdPlanData() {
        getAdPlanData(null);
    }

    /**
     * Returns null when adPos has no point, including a point that was dropped because its plan
     * was missing.
     */
    public PointConfig getPointConfig(String adPos) {
        if (pointConfigs.containsKey(adPos)) {
            PointConfig point = pointConfigs.get(adPos);
            if (point != null) return point;
        }
        return null;
    }

    /**
     * Goes through the point, so the result is that point's type-specific clone, not the entry in
     * plansConfigs.
     */
    public PlansConfig getPlanConfig(String adPos) {
        PointConfig point = getPointConfig(adPos);
        if (point != null) return point.plan;
        return null;
    }

    /**
     * Looks the plan up by name and returns the shared, uncloned plan.
     */
    public PlansConfig getPlanConfigByName(String name) {
        if (plansConfigs.containsKey(name)) return plansConfigs.get(name);
        return null;
    }

    public PublicizesPlatformConfig getPubliceizesPlatformConfig(String adPlatform) {
        if (_publicizesPlatformConfig.containsKey(adPlatform))
            return _publicizesPlatformConfig.get(adPlatform);
        return null;
    }

    /**
     * The list is built from the point map, not the plan map, through SDKUtils.mapToArrayList.
     */
    public ArrayList<String> getPlansArrayList() {
        return SDKUtils.mapToArrayList(pointConfigs);
    }

    public ArrayList<String> getPublicizesPlatformConfigArrayList() {
        return SDKUtils.mapToArrayList(_publicizesPlatformConfig);
    }
}
