package rentebex.handler;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rentebex.utils.Utils;

public class AppStoreHandler {
    private JSONArray _data;

    /**
     * Reads an asset holding an "appstore" array, decoded as GB2312. Content with no "{" is passed
     * through Utils.decrypt first. Any failure leaves _data null, and downloadApp then finds no
     * store for the channel.
     */
    public AppStoreHandler(String path) {
        String json = "";
        try {
            InputStream is = Utils.getContext().getResources().getAssets().open(path);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            json = new String(buffer, "GB2312");
            if (json.indexOf("{") == -1) {
                json = Utils.decrypt(json);
            }
            JSONObject data = new JSONObject(json);
            _data = data.getJSONArray("appstore");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void downloadApp(String pkg, String url) {
        String channel = Utils.getChannel();
        int len = _data == null ? 0 : _data.length();
        String appStorePkg = null;
        // The first entry whose channel matches wins. Malformed entries are skipped.
        for (int i = 0; i < len; i++) {
            try {
                JSONObject data = _data.getJSONObject(i);
                if (channel.equals(data.getString("channel"))) {
                    appStorePkg = data.getString("pkgname");
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The store route needs a matching pkgname that Utils.cheakApp accepts. Otherwise the url
        // opens in a web view, or a dialog is shown when url is null or "null" (JSON null).
        if (appStorePkg != null && Utils.cheakApp(appStorePkg)) {
            if (!Utils.openMoreGameAppStore(pkg, appStorePkg)) {
                DialogHandler.getInstance().showDialog("下载失败", "目前应用商店版本暂不支持下载。");
            }
        } else {
            if (url != null && !url.equals("null")) {
                Utils.openWebView(url, -1);
            } else {
                DialogHandler.getInstance().showDialog("下载失败", "该应该未在应用商店中上线或者已下架，暂无法下载。");
            }
        }
    }

}
