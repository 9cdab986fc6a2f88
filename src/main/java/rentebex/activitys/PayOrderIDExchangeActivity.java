/*
 * Lists payment orders still waiting for delivery so the user can redeem them. onCreate hides both
 * the list layout and the tip image. getData then shows one of them, depending on whether
 * PayOrderIDHandler returns any waiting orders. Each order is wrapped in a row map for
 * PayOrderIDExchangeAdapter, which binds and redeems the rows. show opens the screen from the
 * context held by Utils.
 */
package rentebex.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rentebex.baseframe.kengsdk.R;
import rentebex.data.OrderIDData;
import rentebex.handler.PayOrderIDHandler;
import rentebex.utils.Utils;

public class PayOrderIDExchangeActivity extends KengBaseActivity {
	private ListView listview;
	private PayOrderIDExchangeAdapter adapter;
	private Button closeBtu;
	private LinearLayout llayout;
	private ImageView imageTips;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.rentebex_payorderexchange_view);
		llayout = (LinearLayout) this.findViewById(R.id.payorder_listviewlayout);
		// Both views start hidden, and getData below makes exactly one of them visible.
		llayout.setVisibility(View.GONE);
		imageTips = (ImageView) this.findViewById(R.id.payorder_viewtips);
		imageTips.setVisibility(View.GONE);
		listview = (ListView) this.findViewById(R.id.payorder_listview);
		listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		adapter = addListview(getData());
		listview.setAdapter(adapter);
		closeBtu = (Button) this.findViewById(R.id.payorder_view_closebtu);
		closeBtu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PayOrderIDExchangeActivity.this.finish();
			}
		});
	}

	/**
	 * None of the from keys are put into the row maps. The adapter's getView sets each listed view
	 * from the "orderdata" entry.
	 */
	public PayOrderIDExchangeAdapter addListview(ArrayList<Map<String, Object>> data) {

		return new PayOrderIDExchangeAdapter(PayOrderIDExchangeActivity.this,
				data, R.layout.rentebex_payorderexchange_listview_item,
				new String[] { "goodsmsg", "msgmsg", "mountmsg", "timemsg",
						"orderidmsg", "btu" }, new int[] {
						R.id.payorder_listview_goodsmsg,
						R.id.payorder_listview_msgmsg,
						R.id.payorder_listview_mountmsg,
						R.id.payorder_listview_timetmsg,
						R.id.payorder_listview_orderidmsg,
						R.id.payorder_listview_button });
	}

	private ArrayList<Map<String, Object>> getData() {
		ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		ArrayList<OrderIDData> list = PayOrderIDHandler.getWaitingOrderIDDatas();
		if (list == null || list.size() == 0) {
			llayout.setVisibility(View.GONE);
			imageTips.setVisibility(View.VISIBLE);
		}else{
			llayout.setVisibility(View.VISIBLE);
			imageTips.setVisibility(View.GONE);
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				// Each row holds the OrderIDData object itself under "orderdata", the key the
				// adapter reads.
				map.put("orderdata", list.get(i));
				data.add(map);
			}
		}
		return data;
	}

	/**
	 * The cast requires Utils.getContext() to be an Activity. Starting from it opens this screen
	 * in that Activity's task.
	 */
	public static void show(){
		Intent intent = new Intent(Utils.getContext(),PayOrderIDExchangeActivity.class);
		((Activity) Utils.getContext()).startActivity(intent);
	}
}
