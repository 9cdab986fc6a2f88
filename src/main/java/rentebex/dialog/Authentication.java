/*
 * Shows a non-cancelable real-name dialog as soon as it is built, and stores the listener both in
 * the instance and in AddictionUtils.listener. Submit checks, in order, for a non-empty name, an
 * ID of 17 digits plus a digit or X (or 15 digits), and a ticked agreement box. It shows a toast
 * and stops at the first failure. Otherwise it disables the button, asks Utils.getServerTime for a
 * timestamp, and authenticate stores the entry and notifies the listener. The guest button
 * dismisses the dialog and leaves the callback to AddictionUtils.authenticateGuest.
 */
package rentebex.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import org.json.JSONObject;

import rentebex.anti.AddictionUtils;
import rentebex.baseframe.kengsdk.R;
import rentebex.listeners.AuthenticationListener;
import rentebex.listeners.PostListener;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

/**
 * 实名认证弹框：姓名、身份证号（15位或18位，第18位可为X）、用户协议勾选，以及游客入口。
 * Building it shows it. Submit stores the entry through AddictionUtils.authenticate with the
 * server time (the device clock when the server can't answer) and then calls onAuthentication;
 * guest goes through AddictionUtils.authenticateGuest, which calls onGuest.
 */
public class Authentication {
	private Dialog dialog;
	private AuthenticationListener listener;

	public Authentication(AuthenticationListener listener) {
		this.listener = listener;
		// authenticateGuest 通过 AddictionUtils.listener 回调
		AddictionUtils.listener = listener;
		dialog = new Dialog(Utils.getContext());
		dialog.setTitle("实名认证");
		dialog.setContentView(R.layout.rentebex_authentication_dialog);
		dialog.setCancelable(false);

		final Button submit = (Button) dialog.findViewById(R.id.auth_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String name = ((EditText) dialog.findViewById(R.id.auth_name)).getText().toString().trim();
				// Upper-casing lets a trailing lowercase x match the X in the pattern checked
				// below.
				final String id = ((EditText) dialog.findViewById(R.id.auth_id)).getText().toString().trim().toUpperCase();
				if (name.length() == 0) {
					Utils.showLongToast("请输入真实姓名");
					return;
				}
				if (!id.matches("\\d{17}[\\dX]|\\d{15}")) {
					Utils.showLongToast("请输入正确的身份证号（15位或18位）");
					return;
				}
				if (!((CheckBox) dialog.findViewById(R.id.auth_protocol)).isChecked()) {
					Utils.showLongToast("请阅读并同意用户协议");
					return;
				}
				// 等待服务器时间期间不能重复提交
				submit.setEnabled(false);
				Utils.getServerTime(new PostListener() {
					@Override
					public void onSuccess(JSONObject data) {
						// The response's "data" field is used as the time. When that field is
						// absent or cannot be read as a number, optLong falls back to the device
						// clock.
						authenticate(id, name, data.optLong("data", System.currentTimeMillis()));
					}

					@Override
					public void onError(String err) {
						ZLog.warring("获取服务器时间失败，使用本机时间：" + err);
						// On a failed request the device clock is used, so the entry is still
						// stored and the dialog still closes.
						authenticate(id, name, System.currentTimeMillis());
					}
				});
			}
		});

		dialog.findViewById(R.id.auth_guest).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				AddictionUtils.authenticateGuest();
			}
		});

		dialog.show();
	}

	private void authenticate(String id, String name, long serverTime) {
		AddictionUtils.authenticate(id, name, serverTime);
		ZLog.log("实名认证完成，年龄：" + AddictionUtils.getAuthenticationAge());
		dialog.dismiss();
		// authenticate(String,String,Long) 不回调监听，这里回调
		if (listener != null) {
			listener.onAuthentication();
		}
	}

	public void setSelectUserProtocol(Boolean select) {
		((CheckBox) dialog.findViewById(R.id.auth_protocol)).setChecked(select);
	}
}
