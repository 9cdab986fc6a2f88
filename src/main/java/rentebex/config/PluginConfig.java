/*
 * Maps plugin platform names to class names from a JSON asset. The constructor reads the file at
 * path, decrypting it when it has no '{'. It takes the file's "Plugin" array into the static
 * _array and builds the instance's init and plugin maps from it through getTypeList. The getters
 * look names up in those maps or list their keys.
 */
package rentebex.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rentebex.utils.Utils;

public class PluginConfig {
    /**
     * Shared by all instances, it holds the array of the last file read, which getTypeList reads
     * during the same constructor call.
     */
    private static JSONArray _array;

    private Map<String ,String> mAppInitClassName;
    private Map<String ,String> mPluginFullClassName;

    public PluginConfig(String path) {
        if(this.mPluginFullClassName != null) return;
        this.mPluginFullClassName = new HashMap<String ,String>();
        this.mAppInitClassName = new HashMap<String ,String>();

        String json = "";
        JSONObject data = null;
        // If reading or parsing fails, the exception is printed and both maps stay empty.
        try {
            InputStream is = Utils.getContext().getResources().getAssets().open(path);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            json = new String(buffer, "GB2312");

            if( json.indexOf("{") == -1 ){
                json = Utils.decrypt( json );
            }
            data = new JSONObject(json);
            _array = data.getJSONArray("Plugin");

            this.mAppInitClassName = this.getTypeList("init");
            this.mPluginFullClassName = this.getTypeList("plugin");
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Collects name-to-value pairs from entries that have the given field:
     * {"name":"p","plugin":"X"} gives p→X for "plugin". Entries lacking the field or a name are
     * skipped, and a repeated name keeps the last value.
     */
    private static HashMap<String,String> getTypeList(String type){
        HashMap<String,String> maps = new HashMap<String,String>();
        if (_array == null) return maps;

        for (int i = 0; i < _array.length(); i++) {
            try {
                JSONObject obj = _array.getJSONObject(i);
                if(obj.has(type)){
                    maps.put(obj.getString("name"),obj.getString(type));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return  maps;
    }

    /**
     * A type other than "init" or "plugin" gives null.
     */
    public String getPluginFullClassName(String pluginPlatfromName,String type) {
        switch (type) {
            case "init":
                return getInitClassName(pluginPlatfromName);
            case "plugin":
                return getPluginClassName(pluginPlatfromName);
        }
        return null;
    }

    public String getInitClassName(String initAppfromName) {
        if (this.mAppInitClassName == null) return null;
        return this.mAppInitClassName.get(initAppfromName);
    }

    public String getPluginClassName(String pluginPlatfromName) {
        if (mPluginFullClassName == null)  return null;
        return mPluginFullClassName.get(pluginPlatfromName);
    }

    /**
     * Keys come in HashMap order, and an empty map yields an array holding one empty string.
     */
    public String[] getSDKPlatformNames() {
        if (mPluginFullClassName == null)  return null;
        String pStrings ="";
        Iterator<String> keys = mPluginFullClassName.keySet().iterator();
        while (keys.hasNext()){
            pStrings += keys.next()+",";
        }
        if(pStrings.length() != 0) pStrings = pStrings.substring(0,pStrings.length() - 1);
        return pStrings.split(",");
    }

    /**
     * Same join and split as getSDKPlatformNames, applied to the init map.
     */
    public String[] getInitPayformName(){
        if (this.mAppInitClassName == null) return null;
        String pStrings ="";
        Iterator<String> keys = this.mAppInitClassName.keySet().iterator();
        while (keys.hasNext()){
            pStrings += keys.next()+",";
        }
        if(pStrings.length() != 0) pStrings = pStrings.substring(0,pStrings.length() - 1);
        return pStrings.split(",");
    }

}
