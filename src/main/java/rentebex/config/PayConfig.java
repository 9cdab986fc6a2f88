/*
 * Maps payment platform names to class names read from a JSON asset. The first constructor call
 * reads the file, decrypting it when it has no '{'. It takes the file's "Pay" array and splits it
 * with getTypeList into an init map and a pay map, both static; later calls reuse them. The
 * getters look names up in these maps or list their keys.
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

public class PayConfig {

    /**
     * Holds the "Pay" array of the last file read; getTypeList reads it.
     */
    private static JSONArray _array;

    private static Map<String ,String> mAppInitClassName;
    private static Map<String ,String> mPayFullClassName;

    public PayConfig(String path) {
        // Both maps are static, so only the first instance reads the file. Later instances return
        // here and share its maps.
        if(mPayFullClassName != null) return;
        this.mPayFullClassName = new HashMap<String ,String>();
        this.mAppInitClassName = new HashMap<String ,String>();

        String json = "";
        JSONObject data = null;
        // On a read or parse failure the exception is printed and both maps stay the empty ones
        // created above.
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
            _array = data.getJSONArray("Pay");

            this.mAppInitClassName = this.getTypeList("init");
            this.mPayFullClassName = this.getTypeList("pay");

        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Collects name-to-value pairs from entries that have the given field: {"name":"a","pay":"X"}
     * gives a→X for "pay" and nothing for "init". An entry without "name" is skipped, and a
     * repeated name keeps the last value.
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
     * Any type other than "init" or "pay" returns null.
     */
    public String getPayFullClassName(String payPlatfromName,String type) {
        switch (type) {
            case "init":
                return getInitClassName(payPlatfromName);
            case "pay":
                return getPayClassName(payPlatfromName);
        }
        return null;
    }

    public String getInitClassName(String initAppfromName) {
        if (this.mAppInitClassName == null) return null;
        return this.mAppInitClassName.get(initAppfromName);
    }

    public static String getPayClassName(String payPlatfromName) {
        if (mPayFullClassName == null)  return null;
        return mPayFullClassName.get(payPlatfromName);
    }

    /**
     * Joins the keys with commas and splits them again, so the order is the HashMap's and an empty
     * map yields a one-element array holding an empty string.
     */
    public String[] getSDKPlatformNames() {
        if (mPayFullClassName == null)  return null;
        String pStrings ="";
        Iterator<String> keys = mPayFullClassName.keySet().iterator();
        while (keys.hasNext()){
            pStrings += keys.next()+",";
        }
        if(pStrings.length() != 0) pStrings = pStrings.substring(0,pStrings.length() - 1);
        return pStrings.split(",");
    }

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
