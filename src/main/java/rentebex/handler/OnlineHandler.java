/*
 * Fetches the remote online-parameter list once, from the constructor, and sorts its entries into
 * four lookup tables by their numeric type. Type 0 goes to plain values, type 1 to per-ad-point
 * configs, type 2 to system values and type 3 to boolean switches. The getters only read those
 * tables. Until the success callback has filled them, every getter returns null, or false for
 * switches.
 */
package rentebex.handler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rentebex.config.AdParmasConfig;
import rentebex.core.KengSDK;
import rentebex.listeners.PostListener;
import rentebex.utils.ZLog;

public class OnlineHandler {
	/**
	 * Type 0 entries, paramKey to paramValue; a later item with the same key overwrites the
	 * earlier one.
	 */
	private Map<String,String> _onlineMaps = new HashMap<String,String>();
	/**
	 * Type 1 entries grouped by adPointKey, so each ad point gets one AdParmasConfig that holds
	 * all of its paramKey/paramValue pairs.
	 */
	private Map<String,AdParmasConfig> _adOnlineMaps = new HashMap<String,AdParmasConfig>();
	private Map<String,String> _systemOnlineMaps = new HashMap<String,String>();
	private Map<String,Boolean> _switchOnlineMaps = new HashMap<String,Boolean>();
	private JSONObject _onlineData;
	/**
	 * The request asks for type "-1". The response items carry their own type, which decides the
	 * table each one lands in.
	 */
	public OnlineHandler(){
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("type", "-1");
		ApiHandler.post("kengsdk/api/getParamsOnlineList", params, new PostListener(){
			@Override
			public void onSuccess(JSONObject onlineData) {
				try {
					// Only a response with code 0 is stored. Any other code leaves all four tables
					// empty, though the raw response is still logged below.
					if(onlineData.getInt("code") == 0){
						_onlineData = onlineData;
						JSONArray items = _onlineData.getJSONArray("data");
						// A JSONException on any item ends the whole loop. Items read before it
						// stay in the tables, and the rest are skipped.
						for(int i = 0; i < items.length();i++){
							JSONObject item = items.getJSONObject(i);
							if(item.getInt("type") == 0){
								_onlineMaps.put(item.getString("paramKey"), item.getString("paramValue"));
								ZLog.log("在线参数["+item.getString("paramKey")+"','" + item.getString("paramValue")+ "]");
							}
							else if(item.getInt("type") == 1){
								// Looks up an existing config first, so two type 1 items with the
								// same adPointKey share one AdParmasConfig rather than replacing
								// it.
								AdParmasConfig adConfig = getAdParmasConfig(item.getString("adPointKey"));
								if(adConfig == null){
									adConfig = new AdParmasConfig(item.getString("adPointKey"));
									_adOnlineMaps.put(item.getString("adPointKey"), adConfig);
								}
								adConfig.put(item.getString("paramKey"), item.getString("paramValue"));
							}
							else if(item.getInt("type") == 2){
								_systemOnlineMaps.put(item.getString("paramKey"), item.getString("paramValue"));
							}
							else if(item.getInt("type") == 3){
								// Only the exact string "1" gives true. For example "0", "true" or
								// "" are all stored as false.
								_switchOnlineMaps.put(item.getString("paramKey"), "1".equals(item.getString("paramValue")));
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ZLog.log("在线参数："+onlineData.toString());
				ZLog.log("审核状态["+(KengSDK.getInstance().isInReview()?"开":"关")+"]");
			}

			@Override
			public void onError(String error) {
				ZLog.log("在线参数加载出错："+error);
			}
		});
	}
	
	public String getOnlieValue(String key){
		if(_onlineMaps.containsKey(key)){
			return _onlineMaps.get(key);
		}
		return null;
	}
	
	public AdParmasConfig getAdParmasConfig(String adPointKey){
		if(_adOnlineMaps.containsKey(adPointKey)){
			return _adOnlineMaps.get(adPointKey);
		}
		return null;
	}
	public String getSystemOnlineValue(String key){
		if(_systemOnlineMaps.containsKey(key)){
			return _systemOnlineMaps.get(key);
		}
		return null;
	}
	
	/**
	 * Unlike the other getters, a missing key gives false rather than null, so callers can unbox
	 * the result directly.
	 */
	public Boolean getSwitchOnlineValue(String key){
		if(_switchOnlineMaps.containsKey(key)){
			return _switchOnlineMaps.get(key);
		}
		return false;
	}
}
