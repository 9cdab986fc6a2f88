/*
 * Shows ads for named ad positions by combining point and plan data from PlansHandler, class names
 * from kengadv2.config and ad objects from PublicizesFactory. initAppliction prepares the factory
 * and builds the singleton; its constructor also creates a PlansHandler, which empties the shared
 * plan maps. Once plan data arrives, initNeedLibs starts each platform with the "init" type, and
 * init starts its video, ad and banner types. A show request checks the point's interval and type,
 * picks a platform by the plan's weights, resolves its class and calls onShow, and at most one
 * banner is tracked at a time.
 */
package rentebex.handler;

import java.util.Iterator;
import java.util.Map;

import rentebex.config.AdParmasConfig;
import rentebex.config.PlansConfig;
import rentebex.config.PointConfig;
import rentebex.config.PublicizesConfig;
import rentebex.core.KengSDK;
import rentebex.factorys.ApplicationInitFactory;
import rentebex.factorys.PublicizesFactory;
import rentebex.modules.BannerAd;
import rentebex.modules.BaseAd;
import rentebex.modules.FlowAd;
import rentebex.modules.FlowDataAd;
import rentebex.modules.ZAd;
import rentebex.utils.ZLog;

public class PublicizesHandler {
    private static PublicizesHandler mAdHandler;

    static public PublicizesHandler getInstance() {
        return mAdHandler;
    }

    static public void initAppliction() {
        PublicizesFactory.init();
        if (mAdHandler == null) mAdHandler = new PublicizesHandler();
    }

    /**
     * Called from the plan-data callback once the maps are filled; it uses the static platform
     * name list in PublicizesConfig.
     */
    public void initNeedLibs() {
        ZLog.log("初始化needLibs:" + PublicizesConfig.adPlatfromNames);
        PublicizesFactory.initZAd(PublicizesConfig.adPlatfromNames, "init");

        for (String adName : PublicizesConfig.adPlatfromNames) {
            String pClass = config.getInitClassName(adName);
            if (pClass != null) ApplicationInitFactory.initApplictionInitClass(pClass);
        }
    }

    public void init() {
        // Each platform is started once per ad type, in the order video, then ad, then banner.
        PublicizesFactory.initZAd(PublicizesConfig.adPlatfromNames, "video");
        PublicizesFactory.initZAd(PublicizesConfig.adPlatfromNames, "ad");
        PublicizesFactory.initZAd(PublicizesConfig.adPlatfromNames, "banner");
    }

    /**
     * 公告位配置信息
     */
    public PublicizesConfig config;
    public PlansHandler plans;

    public PublicizesHandler() {
        config = new PublicizesConfig("kengadv2.config");
        // Creating the PlansHandler resets the static point, plan and param maps, so nothing is
        // found until getAdPlanData fills them.
        plans = new PlansHandler();
    }

    public BannerAd currentBannerAd;

    public void showAd(String adPos) {
        showZAd(adPos, "ad");
    }

    public void showVideoAd(String adPos) {
        showZAd(adPos, "video");
    }

    public void showBannerAd(String adPos) {
        // While a banner is still tracked, requests for a new one are ignored until closeBannerAd
        // clears it.
        if (currentBannerAd == null) showZAd(adPos, "banner");
    }

    public void closeBannerAd() {
        if (currentBannerAd == null) return;
        // onClose runs before the field is cleared, and a second close does nothing.
        currentBannerAd.onClose();
        currentBannerAd = null;
    }

    public Boolean isAvailable(String adPos) {
        PointConfig point = plans.getPointConfig(adPos);
        // Asks the point's own plan clone, using the point's type; an unknown position gives
        // false.
        if (point != null && point.plan.isAvailable(point.getType())) return true;
        return false;
    }

    private void showZAd(String adPos, String type) {
        ZLog.log("Show ad adPos is " + adPos);
        PointConfig point = plans.getPointConfig(adPos);
        // The interval starts at 1. An AdParmasConfig for the position replaces it with
        // ad_interval, or with 3 when that key is absent. Video and banner are then forced back to
        // 1, so an ad type with params but no ad_interval uses 3.
        String adInterval = "1";
        AdParmasConfig adParmasConfig = KengSDK.getInstance().getAdParamsConfig(adPos);
        if (adParmasConfig != null) adInterval = adParmasConfig.getParmas("ad_interval", "3");
        if ("video".equals(type) || "banner".equals(type)) adInterval = "1";
        ZLog.log("输出当前测试log");
        ZLog.log("输出当前间隔次数：" + adInterval + "，输出当前广告位：" + adPos);
        // parseInt throws NumberFormatException if ad_interval is not a whole number. canShow is
        // asked before the type check below.
        if (point != null && point.canShow(Integer.parseInt(adInterval))) {
            if (!type.equals(point.getType())) {
                ZLog.log("广告位[" + adPos + "]类型不是[" + type + "]类型，请调整");
                return;
            }
            // Picks a platform from the plan's weights for this type; null means there is nothing
            // to show, and the call ends without logging.
            String platformKey = point.plan.getWeightAdPlatformKey(type);
            if (platformKey != null) {
                String pClass = config.getZAdClassName(platformKey, type);

                ZAd ad = PublicizesFactory.getZAdFormClass(pClass);
                ZLog.log("showZAd:" + platformKey + "," + ad + "," + pClass);
                // The banner is recorded before onShow, so further showBannerAd calls are ignored
                // until closeBannerAd.
                if (ad instanceof BannerAd) currentBannerAd = (BannerAd) ad;
                if (ad instanceof BaseAd) ((BaseAd) ad).onShow();

            }
        } else {
            if (point != null) {
                ZLog.log("广告位[" + adPos + "]" + "还正在尝试" + point.getCount() + "次调用，" + "每" + adInterval + "次会成功调用1次");
            } else {
                ZLog.log("广告位[" + adPos + "]" + "未配置！");
            }
        }
    }

    /**
     * 创建信息流广告
     */
    public FlowDataAd createFlowAd() {
        String adTag = null;
        // The plan named CommentAd is read directly, not through a point, so no interval or type
        // check applies.
        PlansConfig plan = getInstance().plans.getPlanConfigByName("CommentAd");
        if (plan != null) {
            ZLog.log("已配置COMMENT_AD广告方案，输出广告方案：" + plan);
            adTag = plan.getWeightAdPlatformKey();
            if (adTag == null) {
                ZLog.error("信息流广告方案配置为空，请核实后台是否添加对应配置");
                return null;
            }
        } else {
            ZLog.error("未配置信息流广告方案，请核实后台是否添加对应配置");
        }
        ZLog.log("信息流广告标识:" + adTag);
        // The tag is turned into a class name through the config's banner entries. Flow ads are
        // matched by that name as the factory map key, and a missing match, including a null class
        // name, returns null.
        String pClass = getInstance().config.getBannerClassName(adTag);

        Map<String, FlowAd> map = PublicizesFactory.getAllFlowAd();
        for (Map.Entry<String, FlowAd> item : map.entrySet()) {
            if (item.getKey().equals(pClass)) {
                ZLog.log("返回信息流广告");
                return item.getValue().createAd();
            }
        }
        return null;
    }
}
