package rentebex.modules;

import rentebex.listeners.CommonCallListener;

/**
 * 扩展插件：其公开方法通过 PluginHandler.call 按名称调用
 */
public abstract class Plugin {
	
	/**
	 * 初始化
	 */
	public abstract void onInit(CommonCallListener listener);
}
