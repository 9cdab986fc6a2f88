/*
 * Creates payment channel objects by reflection and keeps them keyed by full class name, along
 * with a default channel and a list of the channels that are ExtendPay. init must run first to
 * allocate the map and the list. initPay maps each platform name to a class name through
 * PayHandler's config, creates the instance, calls onInit with the pay listener, and registers
 * lifecycle-aware channels with ActivityLifeCycleHandler. Afterwards callers read the results
 * through getDefaultPay, getExtendPayList and getPayFormClass.
 */
package rentebex.factorys;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rentebex.core.KengSDKEvents;
import rentebex.handler.ActivityLifeCycleHandler;
import rentebex.handler.PayHandler;
import rentebex.interfaces.ActivityLifeCycle;
import rentebex.modules.BasePay;
import rentebex.modules.ExtendPay;
import rentebex.utils.SDKUtils;
import rentebex.utils.ZLog;

/***
		 * 支付工厂类，负责管理所有的支付渠道。持有所有激活的支付渠道指针。
 *
 */
public class PayFactory {

	/*
	 * 是否已执行过支付初始化
	 */
	public static Boolean inited=false;

	/**
	 * Holds the first channel that initPay creates successfully. For names {"a","b"} where "a" has
	 * no configured class, the default is b's instance. init does not reset it.
	 */
	private static BasePay _defaultBasePay;
	/**
	 * getExtendPayList returns this list itself, so callers see later additions.
	 */
	private static ArrayList<ExtendPay> _extendPayList;
	private static Map<String,BasePay> _paymap;


	/**
	 * 初始化工厂
	 */
	public static void init() {
		_paymap=new HashMap<String,BasePay>();
		_extendPayList=new ArrayList<ExtendPay>();
	}


	//初始化一个基础支付类
	private static void initBasePay(String pClass,BasePay basePay) {
		if(basePay!=null) {
			_paymap.put(pClass, basePay);
			basePay.onInit(KengSDKEvents._getPayListener());

			//如果全局默认支付方式为空则设置第一个初始化为默认支付
			if(_defaultBasePay==null){
				_defaultBasePay=basePay;
			}

			//如果当前是扩展支付,则进行额外的操作。
			if(basePay instanceof ExtendPay){
				// A channel that is an ExtendPay ends up in both the map and this list, and it can
				// also be the default.
				_extendPayList.add((ExtendPay)basePay);
			}

		}
	}


	/**
	 * 获取全局默认支付方式
	 */
	 public static BasePay getDefaultPay(){
		 return _defaultBasePay;
    }

	/**
	 * 返回所有的扩展支付列表。
	 */
	public static ArrayList<ExtendPay> getExtendPayList(){
		return _extendPayList;
	}

	/**
	 * 根据类名获取已实例化的支付对象
	 */
	public static BasePay getPayFormClass(String pClass) {
		if(_paymap.containsKey(pClass)){
			return _paymap.get(pClass);
		}
		return null;
	}


	/***
	 * 初始化支付的接口
	 * @param payPlatfromNames 支付平台名称列表
	 */
	public static void initPay(String [] payPlatfromNames) {
		if(payPlatfromNames!=null){
			// inited is set before the loop, so the loop runs at most once even if every channel
			// fails. A null array returns without setting the flag, so a later call can still
			// initialize.
			if(!inited){
				inited=true;
				for(int i=0;i<payPlatfromNames.length;i++){
					String payPlatfromName=payPlatfromNames[i];
					// A platform name with no configured class yields null and is skipped without
					// a log line.
					String pClass=PayHandler.getInstance().config.getPayClassName(payPlatfromName);
					BasePay basePay=null;
					if(pClass!=null){
						ZLog.log("开始初始化支付："+pClass);
						basePay=newPayInstance(pClass);
						initBasePay(pClass,basePay);
						//如果该对象是ActivityLifeCycle,则添加到接受周期队列里面去
						if(basePay!=null){
							if(basePay instanceof ActivityLifeCycle)
								ActivityLifeCycleHandler.getInstance().addActivityLifeCycle((ActivityLifeCycle)basePay);
						}
					}

				}
			}
		}
	}


	/*
	 * 根据类名生成一个支付实例
	 */
	public static BasePay newPayInstance(String fullClassName) {
		BasePay basePay=null;

		try {

			Class<?> cls=Class.forName(fullClassName);
			Constructor<?>[] cons=cls.getConstructors();
			try {
				// The first public constructor is called with no arguments. Failures are printed
				// and leave the result null, which initBasePay then ignores.
				basePay=(BasePay) cons[0].newInstance();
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
			ZLog.log("支付类不存在："+fullClassName);
		}

		return basePay;
	}



	/**
	 * 将已经实例化对象，以集合的形式返回回来
	 */
	public static ArrayList<String> getInstanceArrayList(){
		return SDKUtils.mapToArrayList(_paymap);
	}

}
