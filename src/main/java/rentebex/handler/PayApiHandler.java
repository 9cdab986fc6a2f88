/*
 * Sends order records to the payment server and checks order status there, using Volley JSON
 * requests queued through ApiHandler.addUncached. The id-based client overload looks up the
 * product and picks one of two builders. Each builder first records the order locally through
 * PayOrderIDHandler, then fills a parameter map and hands it to the map-based client. That method
 * signs the map and posts it as JSON. verify signs just the order id and asks the server for that
 * order's state. Results and failures reach the caller only through the PayApiListener, and only
 * when a listener was given.
 */
package rentebex.handler;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rentebex.data.ProductData;
import rentebex.listeners.PayApiListener;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

public class PayApiHandler {
	public static String PayApiHandlerAA = "kd";
	public static String PayApiHandlerbb = "yx";
	public static String API = "https://api.paysdk.example/";
	
	/**
	 * isSMS picks the builder: true sends the product's price as money and adds the channel, false
	 * sends neither.
	 */
	public static void client(String orderId,int payid,int state,Boolean isSMS,final PayApiListener call) {
		ProductData pd = PayHandler.getInstance().payCodes.getProductData(payid);
		if(isSMS){
			client(orderId,payid,pd.getName(),pd.getPrice(),state,call);
		}
		else{
			client(orderId,payid,pd.getName(),state,call);
		}
		
	}
	/**
	 * Variant without money or channelId. It records the order locally before any network call, so
	 * a local entry exists even if the request fails.
	 */
	public static void client(String orderId,int payid,String commodityName,int state,final PayApiListener call) {
		//缓存本数据
		ZLog.log("输出当前orderId:"+orderId+"--"+payid+"--"+state);
		PayOrderIDHandler.pushOrderID(orderId, payid, state);
		
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("appKey",Utils.getMetaDataKey("KENG_APPKEY"));
		params.put("appVersion",Utils.getVersionCode());
		params.put("commodityId", payid);
		params.put("commodityName", commodityName);
		params.put("deliveryState", state);
		params.put("networkingWay", Utils.getNetworkType());
		params.put("orderCreateTime", (new Date()).getTime());
		params.put("orderId", orderId);
		
		String phoneId = Utils.getDeviceId();
		params.put("userPhoneId", phoneId);
		

		client(params,call);
	}
	/**
	 * Same as the variant above, plus money and channelId from the KENG_CHANNEL metadata key.
	 */
	public static void client(String orderId,int payid,String commodityName,float money,int state,final PayApiListener call) {
		
		//缓存本数据
		PayOrderIDHandler.pushOrderID(orderId, payid, state);
		
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("appKey",Utils.getMetaDataKey("KENG_APPKEY"));
		params.put("appVersion", Utils.getVersionCode());
		params.put("commodityId", payid);
		params.put("commodityName", commodityName);
		params.put("deliveryState", state);
		// money goes out as text made by String.valueOf, so a price of 6f is sent as "6.0".
		params.put("money", String.valueOf(money));
		params.put("networkingWay", Utils.getNetworkType());
		params.put("orderCreateTime", (new Date()).getTime());
		params.put("orderId", orderId);
		
		String phoneId = Utils.getDeviceId();
		
		params.put("userPhoneId", phoneId);
		params.put("channelId", Utils.getMetaDataKey("KENG_CHANNEL"));

		client(params,call);
	}
	
	/**
	 * 订单生成和交互
	 */
	public static void client(Map<String,Object> params,final PayApiListener call) {
		
		// The signature is computed over the map before the sign key is added, so sign never signs
		// itself. It is then upper-cased here.
		String sign = ClientGetSignatureUtils.getSign(params).toUpperCase();
		JSONObject json = null;
		// getParams copies every map entry into a JSONObject and adds the sign under the key
		// "sign".
		json = getParams(params,sign);
		ZLog.log("client.json="+json.toString());
		JsonObjectRequest newMissRequest = new JsonObjectRequest(Request.Method.POST, API+"api/order/client", json, new Response.Listener<JSONObject>(){
			@Override
			public void onResponse(JSONObject jsonobj) {
				ZLog.log("支付请求完成："+jsonobj.toString());
				if(call!=null){
					// On success the listener gets the full response body as a string and has to
					// parse the result out of it itself.
					call.onCallBack(jsonobj.hashCode(),jsonobj.toString());
				}
			}}

		, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError arg0) {
				if(call!=null){
					call.onError(arg0.hashCode(), "无法产生订单："+arg0.getMessage());
				}
			}
		});
		ApiHandler.addUncached(newMissRequest);
	}

	/**
	 * 向服务器验证订单状态
	 */
	public static void verify(final String orderId,final PayApiListener callback) {		
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("orderId", orderId);
		// Only orderId is signed here, and the signature is used as returned, with no
		// upper-casing, unlike in client.
		String sign = ClientGetSignatureUtils.getSign(params);
		
		ZLog.log("订单系统兑换中，输出orderId："+orderId+"，输出params："+params+"，输出sign："+sign);
		ZLog.log("订单系统兑换中，输出api地址："+API+"api/order/verify/"+orderId+"/"+sign);
		// A GET with no body. The order id and the signature travel as path segments after
		// api/order/verify/.
		JsonObjectRequest newMissRequest = new JsonObjectRequest(Request.Method.GET, API+"api/order/verify/"+orderId+"/"+sign, (JSONObject) null, new Response.Listener<JSONObject>(){
			@Override
			public void onResponse(JSONObject jsonobj) {
				ZLog.log("订单系统兑换中，输出jsonobj："+jsonobj);
				if(callback!=null){
					try {
						// The listener receives the server's numeric code. If the response has no
						// int "code", the exception is caught and the listener is never called.
						callback.onCallBack(jsonobj.getInt("code"), jsonobj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}}
		, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError arg0) {
				if(callback!=null){
					callback.onError(arg0.hashCode(), arg0.getMessage());
				}
			}
		});
		ApiHandler.addUncached(newMissRequest);
	}

	public static void delivery(String orderId) {
		
	}


	
	/**
	 * Returns null if any put throws a JSONException. Keys come out in the map's iteration order,
	 * plus "sign".
	 */
	public static JSONObject getParams(Map<String,Object> param,String sign){
		try{
		    JSONObject json = new JSONObject();
		    Iterator<String> ite = param.keySet().iterator();
		    while(ite.hasNext()){
		        String key = ite.next();
		        json.put(key, param.get(key));
		    }
		    json.put("sign", sign);
		    return json;
		}
		catch(JSONException e){
			e.printStackTrace();
		}
		return null;
	}
}
