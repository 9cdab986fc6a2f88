/*
 * Asks the server for the latest version info and compares its versionCode with the app's own
 * version code. When the server version is higher, an upgrade dialog is shown. Its confirm button
 * starts a download through KengSDK's app store, using the package name and URL from the response.
 * A non-zero code, a request error and an up-to-date app are only logged, and malformed JSON only
 * prints a stack trace.
 */
package rentebex.handler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rentebex.core.KengSDK;
import rentebex.dialog.Alert;
import rentebex.listeners.AlertCallListener;
import rentebex.listeners.PostListener;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

public class UpdateHandler {

    /**
     * 检查更新
     */
    public void cheakUpdate() {
        Map<String, Object> maps = new HashMap<>();
        ApiHandler.post("kengsdk/api/getLastVersionInfo", maps, new PostListener() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // A code of 0 means success; any other code logs the response's message field
                    // instead.
                    int code = data.getInt("code");
                    if (code == 0) {
                        // pkg and url are read before the versions are compared, so a response
                        // missing either field throws JSONException and shows no dialog even when
                        // a newer version exists. For example, local 10 and online 12 prompt for
                        // an upgrade, while local 12 and online 12 only log.
                        int currentVersion = Utils.getVersionCode();
                        // 获取最新版本
                        int onlineVersion = data.getJSONObject("data").getInt("versionCode");
                        // 获取包名
                        final String pkg = data.getJSONObject("data").getString("channelPackageName");
                        // 获取下载地址
                        final String url = data.getJSONObject("data").getString("url");
                        // 如果当前版本低于线上版本
                        if (currentVersion < onlineVersion) {
                            // 提示升级
                            Alert.show("新内容更新", "最新版本为" + onlineVersion + "，是否将当前版本进行升级？", "升级", "取消", new AlertCallListener() {
                                // Both buttons return true; only confirm starts the download.
                                @Override
                                public Boolean onOk(Alert alert) {
                                    // 开始下载更新包
                                    KengSDK.getInstance().getAppStore().downloadApp(pkg, url);
                                    return true;
                                }

                                @Override
                                public Boolean onCannel(Alert alert) {
                                    return true;
                                }
                            });
                        } else {
                            ZLog.warring("检查更新成功：当前最新版本为" + currentVersion + "，无需更新。");
                        }
                    } else {
                        ZLog.warring("检测更新失败：" + data.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String err) {
                ZLog.warring("检测更新失败：" + err);
            }
        });
    }
}
