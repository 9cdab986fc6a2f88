package rentebex.modules;

/**
 * 扩展插件：可接管退出，返回true表示已处理
 */
public abstract class ExtendPlugin extends Plugin {
	
	/**
	 * 退出
	 */
	public abstract boolean onExit();
}
