/*
 * An Alert whose content is the edit box R.id.edit. The overridden setMessage sets the message
 * argument as that box's hint, and a listener's onOk reads the typed text with
 * findEditTextById(R.id.edit).
 */
package rentebex.dialog;

import rentebex.baseframe.kengsdk.R;
import rentebex.listeners.AlertCallListener;

/**
 * 输入框：内容位置是输入框@id/edit，hint为其提示文字。onOk里用findEditTextById(R.id.edit)读取输入。
 */
public class InputAlert extends Alert {

	public static Alert show(String title, String hint, String ok, String cancel, AlertCallListener listener) {
		return new InputAlert(title, hint, ok, cancel, listener);
	}

	protected InputAlert(String title, String hint, String ok, String cancel, AlertCallListener listener) {
		super(R.layout.rentebex_alert_input, title, hint, ok, cancel, listener);
	}

	@Override
	protected void setMessage(String hint) {
		findEditTextById(R.id.edit).setHint(hint);
	}
}
