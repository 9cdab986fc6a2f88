/*
 * Picks a splash ad platform for the "START_AD" plan, resolves that platform's class name and, if
 * the class exists in the app, builds it through PublicizesFactory and initializes it. Each failed
 * lookup step goes to the caller's CommonCallListener as error 404 with its own message. Only ad
 * errors and ad closing reach the caller; show, click and data-request events are dropped. A
 * successful run therefore reports success only after the splash ad is dismissed.
 */
package rentebex.handler;

import rentebex.config.PlansConfig;
import rentebex.factorys.PublicizesFactory;
import rentebex.listeners.AdListener;
import rentebex.listeners.CommonCallListener;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

public class StartAdHandler {

    private static StartAdHandler mStartAdHandler;

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static StartAdHandler getInstance() {
        if (mStartAdHandler == null) {
            mStartAdHandler = new StartAdHandler();
        }
        return mStartAdHandler;
    }

    /**
     * 加载三方开屏广告
     *
     * @param listener
     */
    public void requestOtherStartAd(final CommonCallListener listener) {
        // Stays null when no START_AD plan is configured or the plan yields no weighted key, so
        // one 404 branch below covers both cases.
        String platformKey = null;
        // 检测开屏广告位可用性
        PlansConfig plan = PublicizesHandler.getInstance().plans.getPlanConfig("START_AD");
        if (plan != null) {
            ZLog.log("已配置START_AD广告位，正在查询广告方案可用性");
            // 获得开屏渠道
            platformKey = plan.getWeightAdPlatformKey("start");
        }
        if (platformKey == null) {
            listener.onError(404, "开屏类不存在");
        } else {
            ZLog.log("开屏:" + platformKey);
            String pClass = PublicizesHandler.getInstance().config.getStartClassName(platformKey);
            if (pClass == null) {
                listener.onError(404, "开屏类名不存在");
            } else {
                // Class presence is checked before the factory is asked for an instance, so a
                // class absent from the app reaches the caller as 404 with the class name.
                if (Utils.foundClass(pClass)) {
                    // 创建开屏广告
                    PublicizesFactory.newStartAdInstance(pClass).onInit(new AdListener() {
                        @Override
                        public void onShow() {

                        }

                        @Override
                        public void onError(int errorCode, String msg) {
                            listener.onError(errorCode, msg);
                        }

                        @Override
                        public void onDataResuest() {

                        }

                        @Override
                        public void onClose() {
                            // Closing the ad counts as success, so the caller continues only once
                            // the splash ad is gone.
                            listener.onSuccess();
                        }

                        @Override
                        public void onClick() {

                        }
                    });
                } else {
                    listener.onError(404, "开屏类型不存在:" + pClass);
                }
            }
        }
    }
}
