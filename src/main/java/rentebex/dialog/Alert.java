/*
 * Builds and shows a non-cancelable platform Dialog on Utils.getContext() inside its constructor,
 * so creating an Alert shows it. The constructor calls setMessage, which subclasses override to
 * fill a different content view, and then calls setButton once for each button. A button click
 * asks the AlertCallListener and dismisses only when it returns true or when there is no listener.
 */
package rentebex.dialog;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import rentebex.baseframe.kengsdk.R;
import rentebex.listeners.AlertCallListener;
import rentebex.utils.Utils;

/**
 * 提示框：标题、内容、确定/取消按钮。按钮文字为null时隐藏该按钮；两个都为null时是不能关闭的加载框，由调用方dismiss。
 * A button handler returning true (or no listener) closes the Alert; false keeps it open.
 * Back and outside taps do nothing: only the buttons answer.
 */
public class Alert {
	protected Dialog dialog;
	private AlertCallListener listener;

	public static Alert show(String title, String msg) {
		return show(title, msg, "确定");
	}

	public static Alert show(String title, String msg, String ok) {
		return show(title, msg, ok, null, null);
	}

	public static Alert show(String title, String msg, String ok, String cancel, AlertCallListener listener) {
		return new Alert(R.layout.rentebex_alert, title, msg, ok, cancel, listener);
	}

	protected Alert(int layout, String title, String msg, String ok, String cancel, AlertCallListener listener) {
		this.listener = listener;
		dialog = new Dialog(Utils.getContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		((TextView) dialog.findViewById(R.id.title)).setText(title);
		setMessage(msg);
		// setMessage runs from this constructor, so a subclass override executes before the
		// subclass's own constructor body and can use only dialog and its argument.
		setButton(R.id.ok, ok, true);
		setButton(R.id.cancel, cancel, false);
		dialog.show();
	}

	/**
	 * 显示内容，子类改为输入提示或网页
	 */
	protected void setMessage(String msg) {
		((TextView) dialog.findViewById(R.id.message)).setText(msg);
	}

	private void setButton(int id, String label, final boolean isOk) {
		Button button = (Button) dialog.findViewById(id);
		// A null label hides the button and attaches no listener. With both labels null, the Alert
		// cannot close itself.
		if (label == null) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(label);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener == null || (isOk ? listener.onOk(Alert.this) : listener.onCannel(Alert.this))) {
					dismiss();
				}
			}
		});
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public EditText findEditTextById(int id) {
		return (EditText) dialog.findViewById(id);
	}
}
