/*
 * Loads pay codes from the kengpay.config asset and product data from a server request, and
 * answers lookups on both. The constructor parses the asset, as plain JSON or after Utils.decrypt,
 * into _payJson and creates the static _maps. getPayCodeData later fills _maps from the response,
 * so an instance must be built first. getStringPayCode and getObjectPayCode read _payJson by key
 * and then by id, while getProductData reads _maps by id.
 */
package rentebex.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rentebex.data.ObjectData;
import rentebex.data.ProductData;
import rentebex.handler.ApiHandler;
import rentebex.handler.PayOrderIDHandler;
import rentebex.listeners.PostListener;
import rentebex.utils.KSDK;
import rentebex.utils.SDKUtils;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

public class PayCodeConfig {

    private JSONObject _payJson;
    /**
     * Shared by every instance and replaced each time one is constructed; it is keyed by the
     * server's productKey.
     */
    private static Map<String,ProductData> _maps;

    private void init() throws IOException {
        // If the asset can't be opened, the IOException skips the creation of _maps below and
        // leaves _payJson null.
        InputStream is = Utils.getContext().getResources().getAssets().open("kengpay.config");
        byte[] buffer = new byte[is.available()];
        is.read(buffer);
        is.close();
        String json = new String(buffer, "utf-8");
        try{
            this._payJson = new JSONObject(json);
        }catch (JSONException e){
            try {
                // Text that isn't JSON is decrypted and parsed again; if that also fails, _payJson
                // stays null and both pay code lookups return null.
                this._payJson = new JSONObject(Utils.decrypt(json));
            }catch (Exception e1){
                ZLog.error("支付代码配置文件无效");
            }
        }
        this._maps = new HashMap<String,ProductData>();
    }

    public static void getPayCodeData(){
        Map<String,Object> params = new HashMap<String,Object>();
        ApiHandler.post("kengsdk/api/getAppProductList", params, new PostListener() {
            @Override
            public void onSuccess(JSONObject data) {
                ZLog.log("计费点信息："+data.toString());
                try {
                    int code = data.getInt("code");
                    // Any other code leaves _maps as it was; a repeated productKey keeps the last
                    // entry.
                    if (code == 0) {
                        JSONArray array = data.getJSONArray("data");
                        JSONObject obj;
                        for (int i=0;i<array.length();i++){
                            obj = array.getJSONObject(i);
                            _maps.put(obj.getString("productKey"),new ProductData(obj));
                        }
                        //计费点已知后再恢复本地订单 (saved orders need their products)
                        PayOrderIDHandler.init();
                    }
                } catch (JSONException e) {
                    // A malformed entry stops the loop, keeping the entries already added and
                    // skipping PayOrderIDHandler.init.
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(String err) {
                ZLog.error("计费点信息获取错误:"+err);
            }
        });
    }

    public PayCodeConfig(){
        try {
            init();
        } catch (IOException e) {
            ZLog.error("支付代码配置文件读取失败");
        }
    }

    public ProductData getProductData(int id){
        // Ids are matched as decimal strings, so 42 looks up "42"; an unknown id gives null.
        String pid = String.valueOf(id);
        if(_maps.containsKey(pid)){
            return _maps.get(pid);
        }
        return null;
    }

    public String getStringPayCode(String key,int id) {
        if (this._payJson == null) {
            return null;
        }
        String value = null;
        try {
            // The code sits at _payJson[key][id]: key "k" and id 3 read the "3" field of object
            // "k". A missing key or id reports error 2001 through KSDK.errorPay and returns null.
            if(_payJson.has(key)) {
                JSONObject pJson = this._payJson.getJSONObject(key);
                value = pJson.getString(String.valueOf(id));
            }else {
                KSDK.errorPay(2001,key+"_"+id+"_"+"支付代码无法获取","1、请在打包工具中包体维护的计费代码中配置"+key+"计费集");
            }
        } catch (JSONException e) {
            KSDK.errorPay(2001,key+"_"+id+"_"+"支付代码无法获取","1、请在打包工具中包体维护的计费代码中配置"+key+"计费集");
        }
        return value;
    }

    public ObjectData getObjectPayCode(String key,int id) {
        if (this._payJson == null) {
            return null;
        }
        ObjectData value = null;
        try {
            if(_payJson.has(key)) {
                JSONObject pJson = this._payJson.getJSONObject(key);
                // Same lookup as getStringPayCode, but the value at the id must be a JSON object,
                // which is wrapped in ObjectData.
                value = new ObjectData(pJson.getJSONObject(String.valueOf(id)));
            }else {
                KSDK.errorPay(2001,key+"_"+id+"_"+"支付代码无法获取","1、请在打包工具中包体维护的计费代码中配置"+key+"计费集");
            }
        } catch (JSONException e) {
            KSDK.errorPay(2001,key+"_"+id+"_"+"支付代码无法获取","1、请在打包工具中包体维护的计费代码中配置"+key+"计费集");
        }
        return value;
    }

    public ArrayList<String> getPayCodeArrayList(){
        return SDKUtils.mapToArrayList(_maps);
    }

}
