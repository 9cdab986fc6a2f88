/*
 * Keeps the local record of payment orders in a static list and mirrors the whole list into
 * SharedObject as a JSON array after every change. init must run before anything else, because it
 * creates the list and reloads saved orders. Orders enter through pushOrderID and move through
 * state 0 (waiting), 1 (delivered) or removal on error. The lookups search the list by order id,
 * or by pay id and state. getOrderID makes new order ids from random letters and the current time
 * in milliseconds.
 */
package rentebex.handler;

import android.util.Log;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rentebex.config.OrderStateConfig;
import rentebex.data.OrderIDData;
import rentebex.data.ProductData;
import rentebex.listeners.PayApiListener;
import rentebex.utils.SharedObject;
import rentebex.utils.ZLog;

public class PayOrderIDHandler {

	/**
	 * Null until init runs, so every other method needs init called first.
	 */
	private static ArrayList<OrderIDData> ordersList;
	private static final SecureRandom random = new SecureRandom();
	/**
	 * 取出本地化的支付信息
	 */
	public static void init() {
		// Starts from an empty list on every call, so calling init twice does not duplicate saved
		// orders.
		ordersList = new ArrayList<OrderIDData>();
		String arrData = SharedObject.getString("pay_order_id_manager");
		ZLog.log("初始化时，请求订单数据，输出订单数据："+arrData);
		JSONArray orders = null;
		if(arrData!=null){
			try{
				orders = new JSONArray(arrData);
				parsing(orders);
			}
			catch(JSONException e){
				String error = "Error:Pay order ArrData data is error, ArrData value is '"+arrData+"'";
				Log.e("KengSDK",error);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 加载记录到list数据中
	 * @param array
	 */
	private static void parsing(JSONArray array) {
		int length = array.length();
		for(int i = 0; i < length; i++){
			try {
				JSONObject object = array.getJSONObject(i);
				// Reloads each saved entry through pushOrderID with its stored time, which
				// re-reads product data and re-saves the list after each entry.
				pushOrderID(object.getString("orderId"),object.getInt("payid"),object.getInt("state"),object.getString("time"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 获取所有记录过的订单号
	 * @return
	 */
	public static ArrayList<OrderIDData> getOrderIDs() {
		return ordersList;
	}
	
	/**
	 * 推送一笔唯一订单
	 * @param orderId 订单号
	 * @param payid	支付点id
	 * @param state 订单状态
	 */
	public static void pushOrderID(final String orderId,final int payid,final int state){
		SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = df.format(new Date());
		pushOrderID(orderId, payid, state, time);
	}
	
	/**
	 * 推送一笔唯一订单
	 * @param orderId 订单号
	 * @param payid	支付点id
	 * @param state 订单状态
	 */
	public static void pushOrderID(final String orderId,final int payid,final int state,final String time){
		// Needs PayHandler to be initialised. An order whose payid has no product is not added,
		// and it drops out of storage at the next save.
		ProductData pd = PayHandler.getInstance().payCodes.getProductData(payid);
		if(pd==null){
			ZLog.error("计费点信息获取失败，无法获取订单信息!");
			return;
		}
		try {
			OrderIDData data = new OrderIDData(orderId, payid, pd.getName(), pd.getDesc(), pd.getPrice(),state,time);
			// Orders are never checked for duplicates, so pushing the same orderId twice stores
			// two entries.
			ordersList.add(data);
			saveOrderIDData();
		}
		catch(Exception e){
			e.printStackTrace();
			ZLog.log("订单存储存在异常，抛出异常："+e.getMessage());
		}
	}
	
	public static void verifyPayID(int payid,final PayApiListener call){
		// Finds only the newest order for this payid that is still in state 0.
		OrderIDData data = getOrderIDDataAt(payid);
		if(data!=null){
			PayApiHandler.verify(data.orderId,call);
		}
		else{
			// Code 600 tells the caller there was no local order to verify, and no request is
			// sent.
			call.onCallBack(600, "local is null order data.");
		}
	}
	
	public static void verifyOrderID(String orderId,final PayApiListener call){
		OrderIDData data = getOrderIDDataAt(orderId);
		if(data!=null){
			PayApiHandler.verify(data.orderId,call);
		}
		else{
			call.onCallBack(600, "local is null order data.");
		}
	}
	
	/**
	 * 确认发货了
	 * @param orderId
	 */
	public static void deliveryOrderID(final String orderId) {
		OrderIDData data = getOrderIDDataAt(orderId);
		if(data!=null){
			// Delivered orders stay in the list with state 1, so they no longer count as waiting
			// for hasWaiting or getWaitingOrderIDDatas.
			data.state = 1;
			saveOrderIDData();
		}
		Log.i("KengSDK",orderId+"已成功发货！");
	}
	
	/**
	 * 确认订单出错
	 * @param orderId
	 */
	public static void errorOrderID(final String orderId) {
		OrderIDData data = getOrderIDDataAt(orderId);
		if(data!=null){
			data.state = OrderStateConfig.ERROR;
			//从缓存中去掉该订单
			ordersList.remove(data);
			saveOrderIDData();
		}
		Log.i("KengSDK",orderId+"无效订单！");
	}
	
	/**
	 * 保存订单数据
	 */
	private static void saveOrderIDData() {
		ZLog.log("输出当前订单："+ordersList);
		JSONArray array = new JSONArray();
		for(OrderIDData orderIDData : ordersList){
			try{
				JSONObject object = new JSONObject();
				object.put("orderId", orderIDData.orderId);
				object.put("payid", orderIDData.payid);
				object.put("state", orderIDData.state);
				object.put("time", orderIDData.time);
				array.put(object);
			}
			catch(JSONException e){
				e.printStackTrace();
			}
		}
		
		// The whole list is written each time, replacing the previous array under the same key
		// that init reads.
		SharedObject.updateKey("pay_order_id_manager", array.toString());
	}
	
	/**
	 * 获取OrderIDData 通过orderId
	 * @param orderId
	 * @return
	 */
	public static OrderIDData getOrderIDDataAt(final String orderId) {
		for(OrderIDData orderIDData : ordersList){
			// Returns the first, oldest, entry with this id. A null orderId would throw here.
			if(orderId.equals(orderIDData.orderId)){
				return orderIDData;
			}
		}
		return null;
	}
	
	public static OrderIDData getOrderIDDataAt(int payid) {
		return getOrderIDDataAt(payid,0);
	}
	/**
	 * 取出payid里的一条支付信息，最大的为最新支付信息
	 * @param payid
	 * @param state
	 * @return
	 */
	public static OrderIDData getOrderIDDataAt(int payid,int state) {
		// Scans from the end of the list, so the most recently pushed match wins.
		for(int i = ordersList.size()-1;i>=0;i--){
			OrderIDData orderIDData = ordersList.get(i);
			if(payid==orderIDData.payid && orderIDData.state==state){
				return orderIDData;
			}
		}
		return null;
	}
	
	
	/**
	 * 获取待发货的数据，state为0的数据
	 * @return
	 */
	public static ArrayList<OrderIDData> getWaitingOrderIDDatas() {
		ArrayList<OrderIDData> array = new ArrayList<OrderIDData>();
		// The result is ordered newest first, and only state 0 counts.
		for(int i = ordersList.size()-1;i>=0;i--){
			OrderIDData orderIDData = ordersList.get(i);
			if(orderIDData.state==0){
				array.add(orderIDData);
			}
		}
		return array;
	}
	
	
	/**
	 * 是否有待验证的订单
	 * @return
	 */
	public static Boolean hasWaiting(){
		ZLog.log("订单数据:"+ordersList);
		for(OrderIDData orderIDData : ordersList){
			// State 2 counts as waiting here too, though getWaitingOrderIDDatas ignores it.
			if(orderIDData.state==0 || orderIDData.state==2){
				return true;
			}
		}
		return false;
	}
	
	public static String getOrderID(){
		return getOrderID(36);
	}
	/**
	 * 产生一个唯一订单号
	 * @param length
	 * @return
	 */
	public static String getOrderID(int length) {
		// Example with the default 36: the usable length is 32 and half of it is 16. A 13-digit
		// timestamp is shorter, so numberLength becomes 32 - 13 = 19 letters, giving 4 + 19 + 13 =
		// 36 characters.
		String orderId = "";
		length = length-4;		//去除前缀
		int numberLength = length/2;	//数字长度
		long time = new Date().getTime();
		String timeStr = time+"";
		int tl = timeStr.length();
		// Example with length 20: the usable length is 16 and numberLength is 8, so only the last
		// 8 timestamp digits are kept after 8 random letters.
		if(tl>numberLength){
			timeStr = timeStr.substring(tl-(numberLength+((length/2>numberLength)?(1):(0))));
		}
		else{
			numberLength = length-tl;
		}
		String text = "qwertyuioplkjhgfdsazxcvbnm";
		String id = "";
		for(int i = 0; i < numberLength;i++){
			id = id+text.charAt(random.nextInt(text.length()));
		}
		String Pre = "kd";
		String ext = "yx";
		// The fixed prefix comes first, then the random letters, then the time digits.
		orderId = Pre+ext+id+timeStr;
		return orderId;
	}


	
}
