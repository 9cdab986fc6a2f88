/*
 * Applies local minor-protection rules. Real-name state, age, minutes played and monthly spending
 * are stored in SharedObject, and the checks read them back. authenticate records identity and
 * age, and buyPropById adds each price to the monthly total. start runs a one-minute timer that
 * counts play minutes until cheakCanPlay blocks play. cheakCanBuy gates purchases by age band.
 * resetGameTime uses server time to clear the minute count and, in a new month, the spending
 * total.
 */
package rentebex.anti;

import android.os.Handler;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import rentebex.core.KengSDK;
import rentebex.data.ProductData;
import rentebex.dialog.Alert;
import rentebex.dialog.Authentication;
import rentebex.handler.PayHandler;
import rentebex.listeners.AlertCallListener;
import rentebex.listeners.AuthenticationListener;
import rentebex.listeners.CommonCallListener;
import rentebex.listeners.PostListener;
import rentebex.utils.ChineseCalendarUtils;
import rentebex.utils.DateUtils;
import rentebex.utils.SharedObject;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

public class AddictionUtils {
	/**
	 * Told by the int-age authenticate overload and by authenticateGuest. When it is null, nobody
	 * is notified.
	 */
	public static AuthenticationListener listener; 
	/**
	   *  根据配置判断是否使用sdk本地防沉迷
	   */
	public static Boolean isUseNativeAddication(){
		// An authenticated user never gets the local rules. A missing USE_THIRD_PARTY_ADDICTION
		// key defaults to "unuse", which also selects the local rules.
		if (!isAuthenticate() && Utils.getMetaDataKey("USE_THIRD_PARTY_ADDICTION","unuse").equals("unuse")) {
			return true;
		}
		return false;
	}

	public static Boolean isNeedKengSdkLogin(){
		// Flags are stored as ints, and only 1 counts as true.
		int state = SharedObject.getInt("isNeedKengSdkLogin");
		if (state == 1) {
			return true;
		}else{
			return false;
		}
	}

	public static Boolean isAuthenticate(){
		int state = SharedObject.getInt("authentication");
		if (state == 1) {
			return true;
		}else{
			return false;
		}
	}

	public static String getAuthenticationResetTime(){
		return SharedObject.getString("authentication_reset");
	}

	public static int getAuthenticationAge(){
		return SharedObject.getInt("authentication_age");
	}

	public static String getAuthenticationId(){
		return SharedObject.getString("authentication_id");
	}

	public static String getAuthenticationName(){
		return SharedObject.getString("authentication_name");
	}
	/**
	 * Age is the server year minus the birth year read from the ID. For an 18-character ID the
	 * year is characters 6 to 9. For any other length, characters 6 and 7 are taken as two digits
	 * plus 1900, so 95 gives 1995. Month and day are not compared, and listener is not told.
	 */
	public static void authenticate(String id,String name,Long serverTime){
		SharedObject.updateKey("authentication", 1);
		SharedObject.updateKey("authentication_id", id);
		SharedObject.updateKey("authentication_name", name);
		SimpleDateFormat format = new SimpleDateFormat("yyyy");
		int year = Integer.parseInt(format.format(new Date(serverTime)));
		int idage;
		if (id.length()==18) {
			idage = Integer.parseInt(id.substring(6,10));
		}else{
			idage = 1900 + Integer.parseInt(id.substring(6,8));
		}
		int age = year - idage;
		SharedObject.updateKey("authentication_age", age);
	}

	public static void agreeToPrivacyAgreement(){
		SharedObject.updateKey("agreeToPrivacyAgreement", 1);
	}

	public static Boolean isAgreeToPrivacyAgreement(){
		int state = SharedObject.getInt("agreeToPrivacyAgreement");
		if (state == 1) {
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Stores the given age as is, then notifies listener.onAuthentication.
	 */
	public static void authenticate(int age,String id,String name){
		SharedObject.updateKey("authentication", 1);
		SharedObject.updateKey("authentication_id", id);
		SharedObject.updateKey("authentication_name", name);
		SharedObject.updateKey("authentication_age", age);
		if (listener != null) {
			listener.onAuthentication();
		}
	}

	public static void authenticateGuest(){
		if (listener != null) {
			listener.onGuest();
		}
	}

	/**
	 * Adds the product price, cast to int, to the stored total; an unknown id adds 0. For example,
	 * a total of 150 plus a 30 item stores 180.
	 */
	public static void buyPropById(int id){
		int buymoneyint = SharedObject.getInt("keng_authentication_buymoney");
		int allbuymoneyiny;
		ProductData productData = PayHandler.getInstance().payCodes.getProductData(id);
		int productPrice;
		if (productData != null) {
			productPrice = (int)productData.getPrice();
		}else{
			productPrice = 0;
		}
		allbuymoneyiny = buymoneyint + (int)productPrice;

		SharedObject.updateKey("keng_authentication_buymoney", allbuymoneyiny);
	}

	public static int getBuyMoney(){
		int allPayPrice = SharedObject.getInt("keng_authentication_buymoney");
		return allPayPrice;
	}

	public static int getAuthenticationTime(){
		return SharedObject.getInt("authentication_time");
	}

	/**
	 * Returns 0 when play is allowed. Adults (age 18 or more) always get 0. Minors get 1 inside
	 * the 00:00–08:00 or 22:00–24:00 windows. Otherwise they get 2 or 3 once their minutes reach
	 * 90 on a workday or 180 on a holiday. An unauthenticated user's limit is 60, and reaching it
	 * returns 4 even on a holiday.
	 */
	public static int isCanPlay(){
		if (getAuthenticationAge()>=18 ) {
		}else{
			if (DateUtils.isCurrentInTimeScope(0, 0, 8, 0) || DateUtils.isCurrentInTimeScope(22, 0, 24, 0)) {
				return 1;
			}else{
				Boolean isHoliday = ChineseCalendarUtils.getInstance().isHoliday(DateUtils.getDate());
				int maxGameTime;
				if (isHoliday) {
					maxGameTime = 180;
				}else{
					maxGameTime = 90;
				}
				if (!AddictionUtils.isAuthenticate()) {
					maxGameTime = 1*60;
				} 
				if (getAuthenticationTime()>=maxGameTime) {
					 if (maxGameTime == 1*60) {
						return 4;
					}
					if (isHoliday) {
						return 3;
					}else{
						return 2;
					}
				}
			}
		}
		return 0;
	} 


	
	/**
	 * These are non-null only while the timer runs. A non-null _handler makes start return early,
	 * so only one timer exists at a time.
	 */
	private static Handler _handler ;
	private static Runnable _run ;
	public static void start(){
		String cannouse = Utils.getMetaDataKey("ADDICTION_NOT_USE", "use");
		// start returns without a timer in several cases: ADDICTION_NOT_USE is "use" in the
		// meta-data or online data ("use" is the default when a key is missing); a timer already
		// exists; the local rules are off; or play is already blocked. In that last case,
		// cheakCanPlay has already shown its alert.
		if("use".equals(cannouse)||KengSDK.getInstance().getOnlineData("ADDICTION_NOT_USE", "use").equals("use") || _handler!=null || !isUseNativeAddication() || !cheakCanPlay()){
			ZLog.error("已实名认证："+Utils.getMetaDataKey("ADDICTION_NOT_USE", "use")+","+KengSDK.getInstance().getOnlineData("ADDICTION_NOT_USE", "use"));	
			return;
		}
		ZLog.error("未实名认证，启动防沉迷");
		// new Handler() binds to the calling thread's Looper, so start must run on a thread that
		// has one.
		_handler = new Handler();
		_run = new Runnable(){
			@Override  
            public void run() {  
				// Each tick stores one more minute and then rechecks. If play is blocked, the
				// alert is shown and the timer ends; otherwise it reschedules itself 60 seconds
				// later.
				int time = SharedObject.getInt("authentication_time");
				time++;
				SharedObject.updateKey("authentication_time", time);
				
				if (!cheakCanPlay()) {
					_handler.removeCallbacks(_run);
					_run = null;
					_handler = null;
				}else{
					_handler.postDelayed(_run, 60*1000);
				}
            }  
		};
		_handler.postDelayed(_run, 60*1000); 
	}

	/**
	 * Turns a nonzero isCanPlay code into an alert and returns false. Codes 1 to 3 use stopPlay,
	 * whose OK button closes the game. Code 4 offers real-name authentication instead.
	 */
	public static Boolean cheakCanPlay(){
		int code = isCanPlay();
		if (code == 0) {
			return true;
		}else{
			switch(code){
			    case 1:
			    	stopPlay("温馨提示","根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，您未满18周岁，在00:00~08:00—22:00~24:00期间无法登陆游戏，请您合理安排时间。");
			        break;
			    case 2:
			    	stopPlay("温馨提示","根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，未满18周岁，非节假日游戏时间不得超过1.5小时。您今日的游戏时间已累计达到1.5小时，请您合理安排时间。");
			        break;
			    case 3:
			       	stopPlay("温馨提示","根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，未满18周岁，节假日游戏时间不得超过3小时。您今日的游戏时间已累计达到3小时，请您合理安排时间。");
			        break;
			    case 4:
			    	  Alert.show("温馨提示","游客账号已累计游玩1小时，请完成实名认证后畅玩游戏。","去实名认证", null, new AlertCallListener() {

			    		  @Override
			    		  public Boolean onOk(Alert alert) {
			    			  // 游客体验回到本提示，只有实名认证才能继续游戏
			    			  new Authentication(new AuthenticationListener() {

			    				  @Override
			    				  public void onGuest() {
			    					  cheakCanPlay();
			    				  }

			    				  @Override
			    				  public void onAuthentication() {
			    				  }
			    			  });
			    			  return true;
			    		  }

			    		  @Override
			    		  public Boolean onCannel(Alert alert) {
			    			  return true;
			    		  }
			    	  });
			    default:
			        break;
			}
			return false;	
		}
	}

		
	/**
	 * An unauthenticated user is sent to login or to the authentication dialog, and the purchase
	 * is refused. For minors, the monthly cap is 0 under age 8, 200 for ages 8–15 and 400 for ages
	 * 16–17. Reaching the cap shows the matching alert. Below the cap, a single price must be
	 * under 50 or 100. For example, a 12-year-old who has spent 150 may buy a 30 item but not a 60
	 * one.
	 */
	public static Boolean cheakCanBuy(int productId){
		if (!isAuthenticate()) {
			if (Utils.getMetaDataKey("USE_THIRD_PARTY_LOGIN","unuse").equals("use")) {
				KengSDK.getInstance().login();
			}else{
				new Authentication(null);
			}
			
			return false;
		}else{	
			int age = getAuthenticationAge();
			int allPayPrice = getBuyMoney();
			ZLog.log("输出当前未成年人年龄："+age);
			ZLog.log("输出当前支付总金额："+allPayPrice);
			if (age >= 18) {
				return true;
			}else{
				int maxPayPrice = 0;
				if (age < 8) {
					maxPayPrice = 0;
				}else if (age >= 8 && age < 16) {
					maxPayPrice = 200;
				}else if (age >= 16 && age < 18) {
					maxPayPrice = 400;
				}
				// The check uses >=, so with a cap of 0 any non-negative total is refused here.
				if (allPayPrice >= maxPayPrice) {
					 switch(maxPayPrice){
					    case 0:
					    	  Alert.show("温馨提示","根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，您未满8周岁，暂无法提供充值服务。");
					          break;
					    case 200:
					    	  Alert.show("温馨提示","根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，您未满16周岁，本月充值已累计200元，暂无法提供充值服务。");
					          break;
					    case 400:
					    	  Alert.show("温馨提示","根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》，您未满18周岁，本月充值已累计400元，暂无法提供充值服务。");
					          break;
					    default:
					        break;
					 }
					 return false;
				}else{										
					ProductData product = PayHandler.getInstance().payCodes.getProductData(productId);	
					 if (product != null) {
						if (age < 8) {
							return false;
						}else if (age >= 8 && age < 16) {
							if (product.getPrice()>=50) {
								Alert.show("温馨提示","8周岁以上未满16周岁的用户，单次充值金额不得超过50元人民币，每月充值金额累计不得超过200元人民币。");
								return false;
							}else{
								return true;
							}
						}else if (age >= 16 && age < 18) {
							if (product.getPrice()>=100) {
								Alert.show("温馨提示","16周岁以上未满18周岁的用户，单次充值金额不得超过100元人民币，每月充值金额累计不得超过400元人民币。");
								return false;
							}else{
								return true;
							}
						}
						return true;
					 }else{
					 	Alert.show("温馨提示","因服务器维护原因，充值入口暂时关闭，请稍后再试。");
					 	return false;
					 }					
				} 
			}
		}
	}


	public static void stopPlay(String title,String content){
		Alert.show(title,content,"确认并退出游戏",null,new AlertCallListener() {
			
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

	/**
	 * Compares the server date with the last reset date. With no earlier reset, it always resets.
	 * An authenticated user resets on any new date; an unauthenticated one only after more than 15
	 * days. A reset zeroes play minutes, zeroes spending only in a new month or on the first
	 * reset, and stores the date.
	 */
	public static void resetGameTime(Boolean forceReset,final CommonCallListener listener){
		Utils.getServerTime(new PostListener() {
					
			@Override
			public void onSuccess(JSONObject json) {
				String reset = getAuthenticationResetTime();
					try {
						String nowDate = DateUtils.getDate(json.getLong("data"));
						Boolean isCanReset = false;
						if (reset == null) {
							isCanReset = true;
						}else{
							if (!isAuthenticate()) {
								long day = DateUtils.dateDiff(reset, nowDate);
								if (day > 15) {
									isCanReset = true;
								}
							}else{
								if (!reset.equals(nowDate)) {
									isCanReset = true;
								}
							}
						}

						if (isCanReset) {
							  if (reset == null || !DateUtils.cheakMonthSame(reset,nowDate)) {
							  	SharedObject.updateKey("keng_authentication_buymoney", 0);
							  }
							  SharedObject.updateKey("authentication_time",0);
							  SharedObject.updateKey("authentication_reset",nowDate);
						}

					    // onSuccess runs whether or not a reset happened. A missing or non-long
					    // "data" field and a failed request both report code 400.
					    listener.onSuccess();
					} catch (JSONException e) {
						e.printStackTrace();
						listener.onError(400,"网络异常");
					}	
			}
					
			@Override
			public void onError(String err) {
				listener.onError(400,"网络异常");
			}
		});
	}


}
