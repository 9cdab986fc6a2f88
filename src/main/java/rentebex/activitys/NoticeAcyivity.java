/*
 * Shows the announcement screen. onCreate builds row maps from the SDK's announcement config,
 * hands them to a NoticeAdapter, and wires the close button and the detail WebView. The adapter
 * looks up the detail title, text view and WebView in this activity's layout, so the content view
 * must be set before any row binds. getData also switches between the message layout and an
 * empty-state tip image.
 */
package rentebex.activitys;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rentebex.baseframe.kengsdk.R;
import rentebex.core.KengSDK;
import rentebex.data.AnnouncementData;

public class NoticeAcyivity extends KengBaseActivity {
	private ListView listview;
	private NoticeAdapter adapter;
	private Button closeBtu;
	private ImageView imageTips;
	private WebView webview;
	private ImageView loading;
	private TextView title;
	private LinearLayout msglayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.rentebex_notice_view);
		listview = (ListView) this.findViewById(R.id.notice_listview);
		listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		imageTips = (ImageView) this.findViewById(R.id.notice_viewtips);
		msglayout = (LinearLayout) this.findViewById(R.id.notice_listview_msg);
		loading = (ImageView) this.findViewById(R.id.notice_loading);
		loading.setVisibility(View.GONE); 
		// getData runs only after msglayout and imageTips have been looked up, because it sets
		// their visibility.
		adapter = addListview(getData());
		listview.setAdapter(adapter);
		closeBtu = (Button) this.findViewById(R.id.moregame_view_closebtu);
		closeBtu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NoticeAcyivity.this.finish();
			}
		});
		webview = (WebView) findViewById(R.id.webview);
		webview.setVisibility(View.GONE);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(final WebView view, String url) {
				super.onPageFinished(view, url);
				loading.setVisibility(View.VISIBLE);
				webview.setVisibility(View.GONE);
				view.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						loading.setVisibility(View.GONE);
						webview.setVisibility(View.VISIBLE);
						view.scrollTo(0, 0);  
					}
				}, 800);
			}
		});
	}

	public NoticeAdapter addListview(ArrayList<Map<String, Object>> data) {

		// Rows carry only an "apkdata" entry, so the row title and click image are set by
		// NoticeAdapter.getView.
		return new NoticeAdapter(NoticeAcyivity.this, data,
				R.layout.rentebex_notice_listview_item, new String[] { "title","msg" }, new int[] {
						R.id.notice_listview_title, R.id.notice_listview_clickimage});
	}

	private ArrayList<Map<String, Object>> getData() {
		ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		ArrayList<AnnouncementData> list = KengSDK.getInstance().getAnnouncemen().getAnnouncemenConfig();
		if (list == null || list.size() == 0) {
			msglayout.setVisibility(View.GONE);
			imageTips.setVisibility(View.VISIBLE);
		}else{
			msglayout.setVisibility(View.VISIBLE);
			imageTips.setVisibility(View.GONE);
			// Each announcement becomes a one-entry map under "apkdata", the key NoticeAdapter
			// reads back.
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("apkdata", list.get(i));
				data.add(map);
			}
		}
		return data;
	}

}
