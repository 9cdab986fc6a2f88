/*
 * Holds a payment order record in public fields. toJSONObject writes all seven fields under keys
 * named after them.
 */
package rentebex.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付订单编号数据
 */
public class OrderIDData {
	public String desc,orderId,productName,time;
	public float amount;
	public int payid;
	public int state;

	public OrderIDData(String orderId,int payid,String productName,String desc,float amount,int state,String time){
		this.payid=payid;
		this.state=state;
		this.productName=productName;
		this.orderId=orderId;
		this.amount=amount;
		this.desc=desc;
		this.time=time;
	}
    public JSONObject toJSONObject(){
        // The object is created before any put, so a failed put returns a partly filled object
        // rather than null.
        JSONObject json=null;
        try {
            json = new JSONObject();
            json.put("productName", productName);
            json.put("orderId", orderId);
            // The float widens to double on put, so 0.1f is stored as 0.10000000149011612. A NaN
            // or infinite amount makes put throw, leaving only productName and orderId in the
            // returned object.
            json.put("amount", amount);
            json.put("desc", desc);
            json.put("payid", payid);
            json.put("state", state);
            json.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
