/*
 * Creates plugins by reflection from class names that PluginHandler's config supplies, and keeps
 * them in a static map keyed by class name. init allocates the map and must come first.
 * initPlugin(String[]) creates each plugin, stores it, calls onInit with the common call listener,
 * and adds lifecycle-aware plugins to ActivityLifeCycleHandler. Unlike initPay there is no
 * run-once guard, so a second call builds fresh instances that replace the stored ones under the
 * same keys.
 */
package rentebex.factorys;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rentebex.core.KengSDKEvents;
import rentebex.handler.ActivityLifeCycleHandler;
import rentebex.handler.PluginHandler;
import rentebex.interfaces.ActivityLifeCycle;
import rentebex.modules.ExtendPlugin;
import rentebex.modules.Plugin;
import rentebex.utils.SDKUtils;
import rentebex.utils.ZLog;

/**
 * 插件管理工厂。该类负责所有插件的实例化工作。
 */
public class PluginFactory {

	private static Map<String, Plugin> _pluginmap;




	/**
	 * 初始化工厂
	 */
	public static void init() {
		_pluginmap=new HashMap<String,Plugin>();
	}


	/**
	 * A null plugin from a failed creation is skipped, so it is neither stored nor given a
	 * listener.
	 */
	private static void initPlugin(String pClass,Plugin plugin) {
		if(plugin!=null) {
			_pluginmap.put(pClass, plugin);
			plugin.onInit(KengSDKEvents._getCommonCallListener());
		}
	}


	/**
	 * 根据类名获取已实例化的插件
	 */
	public static Plugin getPluginFormClass(String pClass) {
		if(_pluginmap.containsKey(pClass)){
			return _pluginmap.get(pClass);
		}
		return null;
	}

	/***
	 * 初始化插件
	 * @param pluginPlatfromNames 插件平台名称列表
	 */
	public static void initPlugin(String [] pluginPlatfromNames) {
		ZLog.log("开始初始插件");
		if(pluginPlatfromNames==null) return;

		for(int i=0;i<pluginPlatfromNames.length;i++){
			String pluginPlatfromName=pluginPlatfromNames[i];
			String pClass=PluginHandler.getInstance().config.getPluginClassName(pluginPlatfromName);
			// This logs before the null check, so a name with no configured class shows up as
			// "name:null".
			ZLog.log("初始化:"+pluginPlatfromName+":"+pClass);
			Plugin plugin=null;
			if(pClass!=null){
				plugin=newPluginInstance(pClass);
				initPlugin(pClass,plugin);
				//如果该对象是ActivityLifeCycle,则添加到接受周期队列里面去
				if(plugin!=null){
					if(plugin instanceof ActivityLifeCycle)
						ActivityLifeCycleHandler.getInstance().addActivityLifeCycle((ActivityLifeCycle)plugin);
				}
			}

		}
	}


	/*
	 * 根据类名生成一个插件实例
	 */
	public static Plugin newPluginInstance(String fullClassName) {
		Plugin plugin=null;

		try {
			Class<?> cls=Class.forName(fullClassName);
			Constructor<?>[] cons=cls.getConstructors();
			try {
				// The first public constructor is called with no arguments. Every reflective
				// failure is caught and leaves plugin null.
				plugin=(Plugin) cons[0].newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			ZLog.log("拓展插件类不存在："+fullClassName);
		}

		return plugin;
	}



	/**
	 * 将已经实例化对象，以集合的形式返回回来
	 */
	public static ArrayList<String> getInstanceArrayList(){
		return SDKUtils.mapToArrayList(_pluginmap);
	}


 	/**
 	 * Returns the live map rather than a copy, so changes made by callers affect later lookups and
 	 * callExit.
 	 */
 	public static Map<String,Plugin> getPlugins(){
		return _pluginmap;
	}


	/**
	 * 触发退出监听，有扩展插件处理了退出时返回true
	 */
	public static Boolean callExit() {
		// Asks each ExtendPlugin in HashMap key order and stops at the first one whose onExit
		// returns true, so the remaining plugins are never asked. An empty map, or no plugin that
		// handles exit, returns false.
		for (String key : _pluginmap.keySet()) {
			Plugin plugin = _pluginmap.get(key);
			if (plugin instanceof ExtendPlugin) {
				if (((ExtendPlugin) plugin).onExit()) {
					return true;
				}
			}
		}
		return  false;
	}
}
