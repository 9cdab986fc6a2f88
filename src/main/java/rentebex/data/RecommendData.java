/*
 * Reads a recommended app entry from JSON and, in run(), opens it. run() launches the app when its
 * package is installed; otherwise it acts on actionType.
 */
package rentebex.data;

import org.json.JSONObject;

import rentebex.core.KengSDK;
import rentebex.handler.DialogHandler;
import rentebex.utils.Utils;

public class RecommendData extends ObjectData {

    public RecommendData(JSONObject obj) {
        super(obj);
    }

    public String getName() {
        return getValue("name");
    }

    public String getNote() {
        return getValue("note");
    }

    public String getChannelPackageName() {
        return getValue("channelPackageName");
    }

    public String getVersionCode() {
        return getValue("versionCode");
    }

    public String getUrl() {
        return getValue("url");
    }

    public String getImage() {
        return getValue("image");
    }

    /**
     * A missing or non-integer actionType reads as 0, which falls to the default case and does
     * nothing.
     */
    public int getActionType() {
        return getInt("actionType");
    }

    public void run() {
        // The installed check takes priority, so actionType is used only when the package is
        // absent.
        if (Utils.cheakApp(getChannelPackageName()))
            Utils.openApp(getChannelPackageName());
        else {
            switch (getActionType()) {
                case 1:
                    // Type 1 downloads an APK from the url.
                    Utils.donwloadApk(getUrl());
                    break;
                case 2:
                    Utils.openUrl(getUrl());
                    break;
                case 3:
                    // Type 3 opens the url in a web view rather than an external browser, which
                    // type 2 uses.
                    Utils.openWebView(getUrl(), -1);
                    break;
                case 4:
                    // A deeplink that cannot be handled shows a failure dialog that includes the
                    // url.
                    if (Utils.cheakDeeplink(getUrl()))
                        Utils.openDeeplink(getUrl());
                    else
                        DialogHandler.getInstance().showDialog("启动失败", "失败原因：未安装对应的应用，无法启动；失效Deeplink：" + getUrl());
                    break;
                case 5:
                    // Type 5 only reports that the action is unsupported.
                    DialogHandler.getInstance().showDialog("打开失败", "功能未支持！");
                    break;
                case 6:
                    // Type 6 passes both the package name and the url to the app store download.
                    KengSDK.getInstance()
                            .getAppStore()
                            .downloadApp(getChannelPackageName(),
                                    getUrl());
                    break;
                default:
                    break;
            }
        }
    }
}
