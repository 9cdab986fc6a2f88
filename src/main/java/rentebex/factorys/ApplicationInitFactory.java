/*
 * Builds SDK initialization objects by reflection from full class names and keeps them in one
 * static map keyed by that class name. initAppliction must run first to create the map.
 * initApplictionInitClass then loads a class, stores the instance, passes it the common call
 * listener through onInit, and registers it with ActivityLifeCycleHandler when it implements
 * ActivityLifeCycle. Later, initActivity and initAddictionApplictionInit walk the map and hand an
 * Activity to each entry that implements ActivitysInit or AntiApplictionInit.
 */
package rentebex.factorys;

import android.app.Activity;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import rentebex.core.KengSDKEvents;
import rentebex.handler.ActivityLifeCycleHandler;
import rentebex.interfaces.ActivityLifeCycle;
import rentebex.modules.ActivitysInit;
import rentebex.modules.AntiApplictionInit;
import rentebex.modules.ApplicationInit;
import rentebex.utils.SDKUtils;
import rentebex.utils.ZLog;

/**
 * 管理所有SDK Application初始化类的实例，以类名为键保存。
 */
public class ApplicationInitFactory {

	/**
	 * Stays null until initAppliction runs, so calling any other method first throws
	 * NullPointerException. Registering the same class name twice replaces the earlier instance.
	 */
	private static Map<String,ApplicationInit> _applicationinitmap;




	/**
	 * 初始化工厂
	 */
	public static void initAppliction() {
		_applicationinitmap=new HashMap<String,ApplicationInit>();
	}


	/**
	 * The instance is stored before onInit is called, so it can already be found by
	 * getApplictionInitFormClass while onInit runs. A null instance from a failed creation is
	 * neither stored nor initialized.
	 */
	private static void initApplicationInit(String pClass,ApplicationInit applicationInit) {
		if(applicationInit!=null) {
			_applicationinitmap.put(pClass, applicationInit);
			applicationInit.onInit(KengSDKEvents._getCommonCallListener());
		}
	}

	public static Map<String, ApplicationInit> getApplictionInitList() {return _applicationinitmap;}
	
	/**
	 * 初始化需要每个Activity执行的字段
	 */
	public static void initActivity(Activity context) {
		// The loop walks HashMap keys, so entries do not receive the Activity in the order they
		// were registered.
		Iterator<String> it=_applicationinitmap.keySet().iterator();
		while(it.hasNext()) {
			ApplicationInit applicationInit=_applicationinitmap.get(it.next());
			if(applicationInit instanceof ActivitysInit) ((ActivitysInit)applicationInit).onActivitysInit(context);
		}
	}

	/**
	 * 防沉迷应用初始化
	 */
	public static void initAddictionApplictionInit(Activity context) {
		Iterator<String> it=_applicationinitmap.keySet().iterator();
		while(it.hasNext()) {
			ApplicationInit applicationInit=_applicationinitmap.get(it.next());
			if(applicationInit instanceof AntiApplictionInit) ((AntiApplictionInit)applicationInit).onAddictionApplictionInit(context);
		}
	}

	/**
	 * 根据类名获取已实例化的对象
	 */
	public static ApplicationInit getApplictionInitFormClass(String pClass) {
		// An unknown class name gives null, the same result as a class whose creation failed.
		if(_applicationinitmap.containsKey(pClass)){
			return _applicationinitmap.get(pClass);
		}
		return null;
	}

	public static void initApplictionInitClass(String pClass) {
		if(pClass==null) return;
		ApplicationInit applicationInit=null;
		if(pClass!=null){
			ZLog.log("开始初始化SDKapplication初始化："+pClass);
			// A failed creation returns null, which both later steps skip, so a missing class is
			// only logged.
			applicationInit=newAppInitInstance(pClass);
			initApplicationInit(pClass,applicationInit);
			if(applicationInit!=null){
				if(applicationInit instanceof ActivityLifeCycle)
					ActivityLifeCycleHandler.getInstance().addActivityLifeCycle(((ActivityLifeCycle)applicationInit));
			}
		}
	}

	/**
	 * 创建一个apllicationinit实例。
	 */
	private static ApplicationInit newAppInitInstance(String fullClassName) {
		ApplicationInit applicationInit=null;
		try {

			Class<?> cls=Class.forName(fullClassName);
			// Only the first public constructor is used, and it is called with no arguments. If it
			// needs parameters, newInstance throws IllegalArgumentException, which is caught and
			// leaves the result null.
			Constructor<?>[] cons=cls.getConstructors();
			try {
				// A class that is not an ApplicationInit fails this cast with a
				// ClassCastException, which is not caught here.
				applicationInit=(ApplicationInit)cons[0].newInstance();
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
			ZLog.log("SDKapplication初始化类不存在："+fullClassName);
		}

		return applicationInit;
	}



	/**
	 * 将已经实例化对象，以集合的形式返回回来
	 */
	public static ArrayList<String> getInstanceArrayList(){
		return SDKUtils.mapToArrayList(_applicationinitmap);
	}


}
