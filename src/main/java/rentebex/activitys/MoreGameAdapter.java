/*
 * Binds each row of a game list. SimpleAdapter fills the mapped views first, then getView sets the
 * row's button from the row map's "button" flag, points the WebImageView at the "image" URL, and
 * makes a tap run the row's RecommendData from "apkdata".
 */
package rentebex.activitys;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

import rentebex.activitys.web.WebImageView;
import rentebex.baseframe.kengsdk.R;
import rentebex.data.RecommendData;

public class MoreGameAdapter extends SimpleAdapter {
	private List<Map<String, Object>> list;
	private Context context;

	public MoreGameAdapter(Context context, List<Map<String, Object>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.list = data;
		this.context = context;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		View view = super.getView(i, convertView, viewGroup);
		final Button btu = (Button) view
				.findViewById(R.id.moregame_listview_button);
		btu.setTag(i);
		// The cast unboxes the value, so every row map needs a non-null "button" entry. True gives
		// the open label on the blue selector, and false gives the download label on the green
		// one.
		if ((Boolean) list.get(i).get("button")) {
			btu.setText("打开");
			btu.setBackgroundResource(R.drawable.rentebex_alert_dialog_right_selector_bule);
		} else {
			btu.setText("下载");
			btu.setBackgroundResource(R.drawable.rentebex_alert_dialog_right_selector_green);
		}

		WebImageView image = (WebImageView) view
				.findViewById(R.id.moregame_listview_image);
		image.setUrl((String) list.get(i).get("image"));
		btu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((RecommendData) list.get(i).get("apkdata")).run();
			}
		});

		return view;
	}
}
