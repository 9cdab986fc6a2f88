/*
 * Runs the exit flow. Each extended pay module, then the plugins, may take over exit by returning
 * true, which stops the chain; otherwise a confirm dialog closes the app on OK.
 */
package rentebex.handler;

import java.util.ArrayList;

import rentebex.dialog.Alert;
import rentebex.factorys.PayFactory;
import rentebex.factorys.PluginFactory;
import rentebex.listeners.AlertCallListener;
import rentebex.modules.ExtendPay;
import rentebex.utils.Utils;

public class ExitHandler {

	public void exit(){
		ArrayList<ExtendPay> _list = PayFactory.getExtendPayList() ;
		if(_list.size() != 0){
			for (ExtendPay pay : _list) {
				if(pay.onExit()){
					return;
				}
			}
		}

		if(PluginFactory.callExit()){
			return ;
		}

		Alert.show("退出游戏", "是否退出游戏？", "确定", "取消",
			new AlertCallListener() {
				@Override
				public Boolean onOk(Alert alert) {
					Utils.close();
					return true;
				}

				@Override
				public Boolean onCannel(Alert alert) {
					return true;
				}
			});

	}

}
