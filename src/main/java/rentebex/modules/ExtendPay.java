package rentebex.modules;

/**
 * 扩展支付：同时提供登录、退出、更多游戏，返回true表示已处理
 */
public abstract class ExtendPay extends BasePay {
	
	/**
	 * 登录
	 */
	public abstract Boolean onLogin();
	
	/**
	 * 退出
	 */
	public abstract boolean onExit();
	
	/**
	 * 打开更多游戏
	 */
	public abstract boolean onOpenMoreGame();
}
