/*
 * Loads an ad-platform JSON config from the app's assets and turns its "Ad" array into lookup maps
 * keyed by platform name. The constructor reads the asset and decodes it as GB2312. Content with
 * no '{' is first passed through Utils.decrypt. It then fills the static _array and
 * adPlatfromNames before building each map through getTypeList, which reads that static array. The
 * accessors look up a class name or flag by platform name and return null or false when loading
 * failed, because the maps then stay null.
 */
package rentebex.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rentebex.utils.Utils;

/**
 * 广告分类配置，可以确定广告的位置
 */
public class PublicizesConfig {
    private JSONObject _data;

    /**
     * Static, so getTypeList can read it without a parameter; a later successful construction
     * replaces it for every instance.
     */
    private static JSONArray _array; //存放读取到的关于配置项广告平台对应的配置选项

    /**
     * Each map holds, for every "Ad" entry that has the matching key, entry "name" to that key's
     * value. A platform without the key gets no mapping, so its lookup returns null.
     */
    private Map<String, String> _startClasses;
    private Map<String, String> _initClasses;
    private Map<String, String> _adClasses;
    private Map<String, String> _bannerClasses;
    private Map<String, String> _videoClasses;
    private Map<String, String> _ignoreAdReviewChannels;
    private Map<String, String> _adTagNames;

    /**
     * Built by splitting a comma-joined list: names "a" and "b" give "a,b,", which splits to
     * ["a","b"] because String.split drops trailing empty strings. An empty "Ad" array gives a
     * single empty string.
     */
    public static String[] adPlatfromNames;

    /**
     * 构造函数
     */
    public PublicizesConfig(String path) {
        if (_data != null) return;

        String json = "";

        try {
            //读取资源目录的配置文件
            InputStream is = Utils.getContext().getResources().getAssets().open(path);

            // The buffer is sized from available() and filled by one read call before the stream
            // is closed.
            byte[] buffer = new byte[is.available()];

            is.read(buffer);
            is.close();

            json = new String(buffer, "GB2312");

            //判断读取的内容是不是合法json字符
            if (json.indexOf("{") == -1) {
                //尝试解密读取的内容，如果还是非法json字符则加载失败
                json = Utils.decrypt(json);
            }

            // Any parse failure jumps to the catch blocks below, leaving every map null so the
            // accessors return null or false.
            _data = new JSONObject(json);

            String adnames = "";
            // A missing "Ad" array or an entry without "name" throws here, which aborts the
            // building of all the maps.
            _array = _data.getJSONArray("Ad");
            for (int i = 0; i < _array.length(); i++) {
                //拼凑所有的广告平台名称
                adnames += _array.getJSONObject(i).getString("name") + ",";
            }
            adPlatfromNames = adnames.split(","); //切割

            _startClasses = getTypeList("start");
            _initClasses = getTypeList("init");
            _adClasses = getTypeList("ad");
            _bannerClasses = getTypeList("banner");
            _videoClasses = getTypeList("video");
            _ignoreAdReviewChannels = getTypeList("ignoreAdReview");
            _adTagNames = getTypeList("name");

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans every entry of the shared _array and maps its "name" to its value for the given key.
     * If an entry's lookup throws JSONException, it is logged and skipped while the others are
     * still added. A duplicate name keeps the later entry's value. With _array null, it returns an
     * empty map.
     */
    private static HashMap<String, String> getTypeList(String type) {
        HashMap<String, String> maps = new HashMap<String, String>();

        if (_array == null) return maps;

        for (int i = 0; i < _array.length(); i++) {
            try {
                JSONObject obj = _array.getJSONObject(i);
                if (obj.has(type)) {
                    maps.put(obj.getString("name"), obj.getString(type));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return maps;
    }

    /**
     * 根据广告平台名称获取插入点所在的ZAD类型下的类
     *
     * @param adPlatfromName 要确定的广告平台名称
     * @param type           广告平台某个插入点的ZAD类型下的类
     */
    public String getZAdClassName(String adPlatfromName, String type) {
        // Dispatches on the key name. A type not listed falls through to null, and a null type
        // throws NullPointerException from the string switch.
        switch (type) {
            case "start":
                return getStartClassName(adPlatfromName);
            case "init":
                return getInitClassName(adPlatfromName);
            case "ad":
                return getAdClassName(adPlatfromName);
            case "banner":
                return getBannerClassName(adPlatfromName);
            case "video":
                return getVideoClassName(adPlatfromName);
            case "ignoreAdReview":
                return getInitClassName(adPlatfromName);
        }
        return null;
    }

    /**
     * 获取广告平台在启动时候调用的类名
     *
     * @param adPlatfromName 广告平台名称
     */
    public String getStartClassName(String adPlatfromName) {
        if (_startClasses == null) return null;
        return _startClasses.get(adPlatfromName);
    }

    /**
     * 获取广告平台在插入点时候调用的类名
     *
     * @param adPlatfromName 广告平台名称
     */
    public String getAdClassName(String adPlatfromName) {
        if (_adClasses == null) return null;
        return _adClasses.get(adPlatfromName);
    }

    /**
     * 获取广告平台类初始化时候调用的类名
     *
     * @param adPlatfromName 广告平台名称
     */
    public String getInitClassName(String adPlatfromName) {
        if (_initClasses == null) return null;
        return _initClasses.get(adPlatfromName);
    }

    /**
     * 获取广告平台横幅广告调用的类名
     *
     * @param adPlatfromName 广告平台名称
     */
    public String getBannerClassName(String adPlatfromName) {
        if (_bannerClasses == null) return null;
        return _bannerClasses.get(adPlatfromName);
    }

    /**
     * 获取广告平台视频广告调用的类名
     *
     * @param adPlatfromName 广告平台名称
     */
    public String getVideoClassName(String adPlatfromName) {
        if (_videoClasses == null) return null;
        return _videoClasses.get(adPlatfromName);
    }

    /**
     * 获取配置中是否需要设定了不被审核广告的配置
     *
     * @param adPlatfromName 广告平台的名称 根据对应的与当前渠道标识来判断是否是审核的广告
     */
    public Boolean isIgnoreAdReviewPlatfrom(String adPlatfromName) {
        if (_ignoreAdReviewChannels == null) return false;

        String channel = Utils.getChannel(); //获得当前渠道的标识
        String ignoreChannels = _ignoreAdReviewChannels.get(adPlatfromName); //从广告平台配置列表中配置个数筛选出包函指定渠道的广告平台（非审核广告）
        if (channel == null || ignoreChannels == null) return false;

        // "*" matches every channel. Otherwise the check is a substring match: a config of "c1,c2"
        // with channel "c2" returns true, and so would channel "c".
        if ("*".equals(ignoreChannels)) {
            return true;
        } else if (ignoreChannels.indexOf(channel) != -1) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否包含指定的广告标识
     */
    public Boolean isIncludeADTag(String adTag) {
        if (_adTagNames == null) return false;
        // _adTagNames maps each name to itself, so this is true only when adTag is a configured
        // platform name.
        if (_adTagNames.get(adTag) != null) return true;
        return false;
    }
}
