package rentebex.modules;

import rentebex.listeners.PayListener;

/**
 * 支付渠道基类：支付结果通过PayListener回调
 */
public abstract class BasePay {
	
	/**
	 * 初始化
	 */
	public abstract void onInit(PayListener listener);
	
	/**
	 * 支付
	 * @param payCode 支付点id
	 */
	public abstract void pay(int payCode);
}
