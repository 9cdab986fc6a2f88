/*
 * Defines feed-style ads that load one item through a listener, expose its View and are destroyed.
 */
package rentebex.modules;

import android.view.View;

import rentebex.listeners.FlowAdListener;

public abstract class FlowDataAd extends ZAd {
	
	/**
	 * 加载一条数据
	 */
	public abstract void load(FlowAdListener listener);
	
	/**
	 * 获取View
	 */
	public abstract View getView();
	
	/**
	 * 销毁
	 */
	public abstract void destory();
}
