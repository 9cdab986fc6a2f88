/*
 * Singleton entry point for payments. initAppliction first initialises the pay factory and then
 * builds the one PayHandler. Building it loads the pay config and runs each configured
 * application-init class. A later init call starts the payment SDK platforms named in the config.
 * pay routes a pay code to the factory's default payment through an anti-addiction check.
 */
package rentebex.handler;

import rentebex.anti.AddictionUtils;
import rentebex.config.PayCodeConfig;
import rentebex.config.PayConfig;
import rentebex.factorys.ApplicationInitFactory;
import rentebex.factorys.PayFactory;
import rentebex.utils.ZLog;

public class PayHandler {
	private static PayHandler mPayHandler;
	/**
	 * Returns null until initAppliction has run.
	 */
	public static PayHandler getInstance(){
		return mPayHandler;
	}
	
	public static void initAppliction(){
		//先初始化所有支付点
		PayFactory.init();
		if(mPayHandler==null){
			mPayHandler = new PayHandler();
		}
	}
	
	/**
	 * Field initialisers run before the constructor body, so config and payCodes are ready when
	 * onInitAllPay reads them.
	 */
	public PayConfig config = new PayConfig("kengpaysdkv2.config");
	public PayCodeConfig payCodes = new PayCodeConfig();
	public PayHandler() {
		onInitAllPay();
	}
	
	/**
	 * A null list of names logs a warning and initialises nothing. Names without a class name are
	 * skipped one by one.
	 */
	private void onInitAllPay() {
		String [] payNames = config.getInitPayformName();
		if(payNames==null){
			ZLog.warring("读取支付映射配置表失败，配置表为空");
			return;
		}
		for(String pName : payNames){
			String pClass = config.getInitClassName(pName);
			if(pClass!=null)
				ApplicationInitFactory.initApplictionInitClass(pClass);
		}
	}
	
	public void init() {
		PayFactory.initPay(config.getSDKPlatformNames());
	}

	/**
	 * With no default payment it only shows a dialog. If the anti-addiction check refuses, the
	 * call returns with no feedback.
	 */
	public void pay(int payCode){
		if(PayFactory.getDefaultPay()!=null){
			//支付前防沉迷验证
			if(AddictionUtils.cheakCanBuy(payCode)){
				PayFactory.getDefaultPay().pay(payCode);
			}
		}
		else{
			DialogHandler.getInstance().showDialog("温馨提醒","该游戏的支付通道已关闭或不可用。");
		}
	}
}
