package rentebex.activitys;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import rentebex.baseframe.kengsdk.R;
import rentebex.config.OrderStateConfig;
import rentebex.core.KengSDKEvents;
import rentebex.data.OrderIDData;
import rentebex.handler.PayOrderIDHandler;
import rentebex.listeners.PayApiListener;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

/**
 * Binds one waiting order per row and redeems it by verifying its order id.
 */
public class PayOrderIDExchangeAdapter extends SimpleAdapter {
	private List<Map<String, Object>> list;
	private Context context;
	private Button exchangeBtn;

	public PayOrderIDExchangeAdapter(Context context,
			List<Map<String, Object>> data, int resource, String[] from,
			int[] to) {
		super(context, data, resource, from, to);
		this.list = data;
		this.context = context;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		View view = super.getView(i, convertView, viewGroup);
		final String goodsmsg = ((OrderIDData) list.get(i).get("orderdata")).productName;
		final String msgmsg = ((OrderIDData) list.get(i).get("orderdata")).desc;
		// The amount is shown through Float.toString, so 6.0f appears as "6.0".
		final String mountmsg = Float.toString(((OrderIDData) list.get(i).get("orderdata")).amount);
		final String timemsg = ((OrderIDData) list.get(i).get("orderdata")).time;
		final String orderidmsg = ((OrderIDData) list.get(i).get("orderdata")).orderId;
		
		TextView goodstext = (TextView) view
				.findViewById(R.id.payorder_listview_goodsmsg);
		TextView msgtext = (TextView) view
				.findViewById(R.id.payorder_listview_msgmsg);
		TextView mount = (TextView) view
				.findViewById(R.id.payorder_listview_mountmsg);
		TextView time = (TextView) view
				.findViewById(R.id.payorder_listview_timetmsg);
		TextView orderid = (TextView) view
				.findViewById(R.id.payorder_listview_orderidmsg);
		
		goodstext.setText(goodsmsg);
		msgtext.setText(msgmsg);
		mount.setText(mountmsg);
		time.setText(timemsg);
		orderid.setText(orderidmsg);
		
		final int state = ((OrderIDData) list.get(i).get("orderdata")).state;
		
		exchangeBtn = (Button) view.findViewById(R.id.payorder_listview_button);
		exchangeBtn.setTag(i);
		// Every bind resets the label to the exchange text, then shows the order's state.
		exchangeBtn.setText("兑换");
		updateBtnState(state);
		exchangeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				exchangeBtn = (Button) arg0;	//结果显示在被点的按钮上 (the answer goes to the tapped row's button)
				// The order is looked up again by id at click time, so the click acts on the
				// handler's current record, not the row's bound copy.
				final OrderIDData data = PayOrderIDHandler.getOrderIDDataAt(orderidmsg);
				// Without a record the click stops with a toast, in test-pay mode too.
				if(data == null){
					Utils.showLongToast("订单数据异常！");
					return ;
				}
				ZLog.warring("订单正在处理中。。。");
				PayOrderIDHandler.verifyOrderID(data.orderId, new PayApiListener(){

					@Override
					public void onError(int state, String des) {
						Utils.showLongToast("网络异常，无法兑换订单");
						ZLog.error("订单兑换失败，错误代码："+state+"，错误原因："+des);
					}

					@Override
					public void onCallBack(int result, String orderIdRes) {
						// On DELIVER the order is marked delivered first, so the pay listener's own
						// check finds no waiting order and passes the success with the payid on;
						// the button then follows data.state on the UI thread.
						if(result == OrderStateConfig.DELIVER){
							((Activity)context).runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									PayOrderIDHandler.deliveryOrderID(data.orderId);
									KengSDKEvents._getPayListener().onPostPay(true,data.payid);
									PayOrderIDExchangeAdapter.this.updateBtnState(data.state);
								}
							});
							Utils.showLongToast("订单已发货成功，请进入游戏查看道具发放情况！");
						}else{
							// NOT_EXIST marks the order as an error. DELIVERED marks it delivered
							// without calling the pay listener. SIGN_ERROR only shows a toast.
							if(result == OrderStateConfig.NOT_EXIST){
								PayOrderIDHandler.errorOrderID(data.orderId);
								Utils.showLongToast("订单无效！");
							}else if(result == OrderStateConfig.DELIVERED){
								PayOrderIDHandler.deliveryOrderID(data.orderId);
								Utils.showLongToast("订单已经完成兑换，无法二次发货！");
							}else if(result == OrderStateConfig.SIGN_ERROR){
								Utils.showLongToast("订单签名异常！");
							}
							((Activity)context).runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									PayOrderIDExchangeAdapter.this.updateBtnState(data.state);
								}
							});
						}
					}
					
				});
			}
		});
		return view;
	}
	
	/**
	 * Maps state to the button: 0 is redeemable, 1 redeemed, 2 invalid, and other values leave it
	 * unchanged. It acts on exchangeBtn, the button tapped last.
	 */
	public void updateBtnState(int state){
		switch(state){
		case 0:
			exchangeBtn.setText("兑换");
			exchangeBtn.setEnabled(true);
			break;
		case 1:
			exchangeBtn.setText("已兑换");
			exchangeBtn.setBackgroundResource(R.drawable.rentebex_alert_dialog_right_selector_bule);
			exchangeBtn.setEnabled(false);
			break;
		case 2:
			exchangeBtn.setText("订单无效");
			exchangeBtn.setBackgroundResource(R.drawable.rentebex_alert_dialog_right_selector_red);
			exchangeBtn.setEnabled(false);
			break;
		}
	}
}
