/*
 * Holds one ad entry's settings as string key/value pairs under a public name, with lookups that
 * fall back to a default and a multi-line dump for logging.
 */
package rentebex.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 保存广告类每个项的配置
 */
public class PublicizesPlatformConfig {
    private Map<String, String> _keys;
    public String name;

    public PublicizesPlatformConfig() {
        _keys = new HashMap<String, String>();
    }

    /**
     * 添加
     */
    public void put(String key, String value) {
        _keys.put(key, value);
    }

    public String getValue(String key) {
        return getValue(key, null);
    }

    public String getValue(String key, String defaultValue) {
        // containsKey is checked rather than a null result, so a key stored with a null value
        // returns null instead of defaultValue.
        if (_keys.containsKey(key)) {
            return _keys.get(key);
        }
        return defaultValue;
    }

    /**
     * 转换成字符串
     */
    @Override
    public String toString() {
        String msg = "";
        Iterator<String> keys = _keys.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            // A newline is added only between pairs, not after the last; the order follows HashMap
            // iteration.
            msg += key + "=" + _keys.get(key) + (keys.hasNext() ? "\n" : "");
        }

        return "广告标示:" + this.name + "\n" + msg;
    }
}
