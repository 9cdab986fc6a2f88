/*
 * A chained-call dialog without a system title bar. One of the builder methods, or agreement,
 * inflates a layout into currentView and looks up the title, edit box, list, scroll text and two
 * buttons. The setters then fill those views. A builder call must come first, since the view
 * fields are only assigned in initView. setGone hides the optional views so that only the ones set
 * afterwards show again. Buttons run just the listener they are given, so callers dismiss the
 * dialog themselves.
 */
package rentebex.activitys;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import rentebex.baseframe.kengsdk.R;

/**
 * SDK内部通用弹框。先调用一个builder方法选布局，再链式设置标题、输入框、列表和按钮，最后show()。
 * Buttons only run the listener they are given; callers dismiss the dialog themselves.
 */
public class AlertDialog extends Dialog {
	/**
	 * 当前弹框的根布局，子类在builder(int)之后从这里查找控件
	 */
	protected View currentView;
	private TextView txt_title;
	private EditText edit_msg;
	private ListView lv_msg;
	private TextView txt_scroll_msg;
	private Button btn_neg;
	private Button btn_pos;

	public AlertDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 不使用系统标题栏
	}

	/**
	 * 默认弹框：标题、输入框、列表、按钮
	 */
	public AlertDialog builder() {
		return initView(R.layout.rentebex_alertdialog);
	}

	/**
	 * 输入框弹框，输入字数限制为maxLength
	 * @param maxLength - 十进制字符串，如"12"
	 */
	public AlertDialog builder(String maxLength) {
		initView(R.layout.rentebex_alertdialog);
		// Integer.parseInt throws NumberFormatException for a non-decimal string; "12" allows at
		// most 12 characters. setFilters replaces any filters the edit box had before.
		edit_msg.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Integer.parseInt(maxLength)) });
		return this;
	}

	/**
	 * 使用自定义布局，布局放入currentView
	 */
	public AlertDialog builder(int layoutRes) {
		return initView(layoutRes);
	}

	/**
	 * 协议弹框：可滚动的长文本
	 */
	public AlertDialog agreement() {
		return initView(R.layout.rentebex_alertdialog_agreement);
	}

	private AlertDialog initView(int layoutRes) {
		// Each call re-inflates and replaces currentView and reassigns all six view fields, so
		// views found by an earlier builder call are dropped.
		currentView = LayoutInflater.from(getContext()).inflate(layoutRes, null);
		// A layout may hold only some of these views; the missing ones stay null.
		txt_title = (TextView) currentView.findViewById(R.id.alertdialog_title);
		edit_msg = (EditText) currentView.findViewById(R.id.alertdialog_edit);
		lv_msg = (ListView) currentView.findViewById(R.id.alertdialog_list);
		txt_scroll_msg = (TextView) currentView.findViewById(R.id.alertdialog_scroll_msg);
		btn_neg = (Button) currentView.findViewById(R.id.alertdialog_neg);
		btn_pos = (Button) currentView.findViewById(R.id.alertdialog_pos);
		setContentView(currentView);
		return this;
	}

	/**
	 * 隐藏可选部分（输入框、列表、文本、按钮），之后设置了哪个才显示哪个
	 */
	public AlertDialog setGone() {
		// Null entries are skipped because a custom layout from builder(int) may lack some of
		// these views. The title is not in this list, so it stays visible.
		View[] views = { edit_msg, lv_msg, txt_scroll_msg, btn_neg, btn_pos };
		for (View v : views) {
			if (v != null) {
				v.setVisibility(View.GONE);
			}
		}
		return this;
	}

	public AlertDialog setTitle(String title) {
		// Each setter requires its view to exist in the current layout, and the ones for optional
		// views make that view visible again after setGone.
		txt_title.setText(title);
		return this;
	}

	public AlertDialog setEdit(String editHint) {
		edit_msg.setVisibility(View.VISIBLE);
		edit_msg.setHint(editHint);
		return this;
	}

	public AlertDialog setScrollviewMsg(String msg) {
		txt_scroll_msg.setVisibility(View.VISIBLE);
		txt_scroll_msg.setText(msg);
		return this;
	}

	/**
	 * 以列表显示每一行文本（日志、SDK列表等）
	 */
	public AlertDialog setListView(ArrayList<String> data) {
		lv_msg.setVisibility(View.VISIBLE);
		// The adapter shows each string of data as one row, using the platform's simple
		// single-line list item.
		lv_msg.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, data));
		return this;
	}

	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		btn_pos.setVisibility(View.VISIBLE);
		btn_pos.setText(text);
		btn_pos.setOnClickListener(listener);
		return this;
	}

	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		btn_neg.setVisibility(View.VISIBLE);
		btn_neg.setText(text);
		btn_neg.setOnClickListener(listener);
		return this;
	}

	/**
	 * 获取输入框中的文本
	 */
	public String getEditMsg() {
		// Reads whatever is typed at call time. It needs a layout that contains the edit box.
		return edit_msg.getText().toString();
	}
}
