/*
 * Holds a named set of string parameters; put stores or replaces a value, and getParmas returns
 * it, or the given default when the key was never put.
 */
package rentebex.config;

import java.util.HashMap;
import java.util.Map;

public class AdParmasConfig {
    public String name;
    private Map<String,String> _adOnlineMaps;
    public AdParmasConfig(String pName){
        this.name = pName;
        this._adOnlineMaps = new HashMap<String, String>();
    }

    public void put(String key,String value){
        this._adOnlineMaps.put(key,value);
    }

    public String getParmas(String key,String defaultValue) {
        if (this._adOnlineMaps.containsKey(key))  return this._adOnlineMaps.get(key);
        return defaultValue;
    }
}
