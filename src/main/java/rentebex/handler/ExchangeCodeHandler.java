/*
 * Runs gift-code redemption. An input alert takes the code, exchage posts it to the server, and
 * the reply either goes to the ExchangeListener or shows a failure alert. initAppliction must run
 * before getInstance returns an instance, and the listener must be non-null because both callbacks
 * call it directly.
 */
package rentebex.handler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import rentebex.baseframe.kengsdk.R;
import rentebex.dialog.Alert;
import rentebex.dialog.InputAlert;
import rentebex.listeners.AlertCallListener;
import rentebex.listeners.ExchangeListener;
import rentebex.listeners.PostListener;
import rentebex.utils.ZLog;

public class ExchangeCodeHandler {

	private static ExchangeCodeHandler mExchangeCodeHandler;
	public static ExchangeCodeHandler getInstance() {

		return mExchangeCodeHandler;
	}
	public static void initAppliction() {
		if(mExchangeCodeHandler == null) {
			mExchangeCodeHandler = new ExchangeCodeHandler();
		}
	}
	public void showExchangeCode(final ExchangeListener listener) {
		InputAlert.show("礼包兑换", "在此输入兑换码", "确定", "取消", new AlertCallListener() {
			@Override
			public Boolean onOk(final Alert alert) {
				// The loading alert stays up during the request, and each reply path dismisses it;
				// only code 0 dismisses the input alert from here.
				final Alert loading = Alert.show("兑换","兑换中...",null);
				String code = alert.findEditTextById(R.id.edit).getEditableText().toString();
				exchage(code, new PostListener() {
					@Override
					public void onSuccess(JSONObject data) {
						loading.dismiss();
						try {
							int code = data.getInt("code") ;
							if(code == 0){
								ZLog.log("输出当前兑换码数据格式："+data) ;
								listener.onSuccess(data);
								alert.dismiss(); 
							}else{
								// A non-zero code shows the server's message. A JSONException
								// closes the loading alert and shows no message.
								Alert.show("兑换失败",data.getString("message")) ;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String err) {
						Alert.show("兑换失败","请检查网络或兑换码，无法进行兑换");
						loading.dismiss();
					}
				});
				return false;
			}

			@Override
			public Boolean onCannel(Alert alert) {
				listener.onChannel();
				return true;
			}
		});
	}

	public void exchage(String code, PostListener listener){
		// A null or empty code never reaches the server: onError fires at once, and the caller
		// above shows its generic failure alert rather than this text.
		if(code == null || code.length() == 0){
			listener.onError("请填写兑换码");
			return ;
		}
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("redemption", "true");
		params.put("code", code);
		ApiHandler.post("kengsdk/api/getRedemptionCodeProduct", params, listener);
	}
}
