/*
 * Binds announcement rows and drives the screen's shared detail pane. Each getView labels its row
 * with the announcement's tag and looks up the detail title, text view and WebView in the hosting
 * Activity. On the first call it also shows the first announcement there. Tapping a row's tag
 * marks notices as read in SharedObject and shows that announcement through choiseShowMsg, which
 * uses a URL, inline HTML or plain text. The context must be an Activity that holds those detail
 * views.
 */
package rentebex.activitys;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import rentebex.baseframe.kengsdk.R;
import rentebex.data.AnnouncementData;
import rentebex.utils.SharedObject;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

public class NoticeAdapter extends SimpleAdapter {
	private List<Map<String, Object>> list;
	private Context context;
	private TextView texttitle;
	private WebView webview;
	/**
	 * Counts calls to showFirst. After the first getView it stays at 1.
	 */
	private int firstShownCount = 0;
	private TextView textcontent;
	/**
	 * Holds the last img tag built by choiseShowImage. getView resets it to null on each bind.
	 */
	private String imageData;

	public NoticeAdapter(Context context, List<Map<String, Object>> data,
			int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.list = data;
		this.context = context;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		View view = super.getView(i, convertView, viewGroup);
		String tag = ((AnnouncementData) list.get(i).get("apkdata")).getTag();
		final String title = ((AnnouncementData) list.get(i).get("apkdata"))
				.getTitle();
		final String content = ((AnnouncementData) list.get(i).get("apkdata"))
				.getContent();
		final String url = ((AnnouncementData) list.get(i).get("apkdata"))
				.getUrl();
		final String html = ((AnnouncementData) list.get(i).get("apkdata"))
				.getHtml();
		final String imageH = ((AnnouncementData) list.get(i).get("apkdata"))
				.getImageH();
		final String imageV =((AnnouncementData) list.get(i).get("apkdata"))
				.getImageV();
		imageData=null;
		TextView tagtext = (TextView) view
				.findViewById(R.id.notice_listview_title);
		
		tagtext.setText(tag);
		final ImageView clickImage = (ImageView) view.findViewById(R.id.notice_listview_clickimage);
		clickImage.setTag(i);
		// The detail views belong to the Activity, not the row, so the cast requires context to be
		// an Activity. These fields are reassigned on every bind, and showFirst and choiseShowMsg
		// depend on them already being set.
		texttitle = (TextView) (((Activity) context)
				.findViewById(R.id.notice_textview));
		textcontent = (TextView)(((Activity) context)
				.findViewById(R.id.notice_textcontent));
		webview = (WebView) (((Activity) context)
				.findViewById(R.id.webview));
		
		// The first notice is loaded into the detail area once per adapter, on the first getView
		// call. Later binds, including rebinds of row 0, do not reload it.
		if (firstShownCount < 1) {
			showFirst();
			firstShownCount++;
		}
		
		// The read flag is one key shared by all notices, not stored per row. Once any tag has
		// been tapped, every row's image uses the unclicked-button drawable.
		String isClick=SharedObject.getString("k_click_Notice");
		ZLog.log("公告是否已经点击："+isClick);
		if(isClick.equals("click")){
			clickImage.setBackgroundResource(R.drawable.rentebex_unclickbtu);
		}
		tagtext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				clickImage.setBackgroundResource(R.drawable.rentebex_unclickbtu);
				SharedObject.updateKey("k_click_Notice", "click");
				texttitle.setText(title);
				ZLog.log("输出当前url:"+url);
				choiseShowMsg(url, html, imageV, imageH, content);
			}
		});
		return view;
	}

	/**
	 * Reads the fields of row 0 and shows them as a tap on that row would. It does not set the
	 * read flag or change the row image, and the list must hold at least one row.
	 */
	public void showFirst() {
		String title = ((AnnouncementData) list.get(0).get("apkdata"))
				.getTitle();
		String content = ((AnnouncementData) list.get(0).get("apkdata"))
				.getContent();
		String url = ((AnnouncementData) list.get(0).get("apkdata"))
				.getUrl();
		String html = ((AnnouncementData) list.get(0).get("apkdata"))
				.getHtml();
		String imageH = ((AnnouncementData) list.get(0).get("apkdata"))
				.getImageH();
		String imageV = ((AnnouncementData) list.get(0).get("apkdata"))
				.getImageV();
		texttitle.setText(title);
		choiseShowMsg(url, html, imageV, imageH, content);
	}

	/**
	 * Checks the sources in the order url, html, content, treating null and the literal string
	 * "null" as absent, and uses the first one present. A URL is loaded directly. HTML gets the
	 * orientation-chosen image prepended; for example, imageH "a.png" in landscape gives an img
	 * tag for a.png followed by the html. Plain content goes to the text view, while the
	 * now-hidden WebView still loads just the image tag.
	 */
	public void choiseShowMsg(String url, String html, String imageV,
			String imageH, String content) {
		if (url != null &&!url.equals("null")) {
			ZLog.log("1");
			webview.setVisibility(View.VISIBLE);
			textcontent.setVisibility(View.GONE);
			webview.loadUrl(url);
		} else if(html != null  &&!html.equals("null")) {
			ZLog.log("2");
			webview.setVisibility(View.VISIBLE);
			textcontent.setVisibility(View.GONE);
			webview.loadDataWithBaseURL(null, choiseShowImage(imageH, imageV)
					+ html, "text/html", "UTF-8", null);
		} else if(content != null  &&!content.equals("null")) {
			ZLog.log("3");
			webview.setVisibility(View.GONE);
			textcontent.setVisibility(View.VISIBLE);
			textcontent.setText(content);
			webview.loadDataWithBaseURL(null,
					choiseShowImage(imageH, imageV), "text/html", "UTF-8", null);
		}else{
			ZLog.log("4");
		}
	}

	/**
	 * Returns an img tag scaled to the view width. Landscape prefers imageH and portrait prefers
	 * imageV; the other image is used when the preferred one is null or "null"; with neither, "".
	 */
	public String choiseShowImage(String imageH, String imageV) {

		if (Utils.getIsLandScape()) {
			if (imageH != null && !imageH.equals("null")) {
				imageData = "<img style='max-width:100%;height:auto' src='"
						+ imageH + "'" + "/><br>";
				return imageData;
			} else if (imageV != null && !imageV.equals("null")) {
				imageData = "<img style='max-width:100%;height:auto' src='"
						+ imageV + "'" + "/><br>";
				return imageData;
			} else {
				return "";
			}
		} else {
			if (imageV != null && !imageV.equals("null")) {
				imageData = "<img style='max-width:100%;height:auto' src='"
						+ imageV + "'" + "/><br>";
				return imageData;
			} else if (imageH != null && !imageH.equals("null")) {
				imageData = "<img style='max-width:100%;height:auto' src='"
						+ imageH + "'" + "/><br>";
				return imageData;
			} else {
				return "";
			}
		}
	}

}
