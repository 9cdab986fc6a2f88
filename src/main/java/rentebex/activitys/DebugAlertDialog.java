/*
 * Builds the debug panel dialog and routes every button in it through one shared click listener
 * that dispatches on the view id. The handlers cover several kinds of test action: payments, ad
 * display, health-time notices, lookups such as appid, channel, review state and server time, and
 * lists from DebugHandler. State lives in two places: the static isTestPlay flag, which any caller
 * can read through getIsTestPay, and the per-instance changeTag, which decides which of KengSDK's
 * two floating icons is shown. The interstitial, video and banner buttons take an ad key from an
 * edit dialog, map it to a class name through the ad config, and hand both to showZAd.
 */
package rentebex.activitys;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import org.json.JSONObject;

import rentebex.baseframe.kengsdk.R;
import rentebex.core.KengSDK;
import rentebex.core.KengSDKEvents;
import rentebex.dialog.Alert;
import rentebex.factorys.PublicizesFactory;
import rentebex.handler.DebugHandler;
import rentebex.handler.DialogHandler;
import rentebex.handler.PublicizesHandler;
import rentebex.listeners.AlertCallListener;
import rentebex.listeners.DialogListener;
import rentebex.listeners.ExchangeListener;
import rentebex.listeners.PostListener;
import rentebex.modules.BannerAd;
import rentebex.modules.BaseAd;
import rentebex.modules.ZAd;
import rentebex.nativesdk.NativeADSDK;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

public class DebugAlertDialog extends AlertDialog {
	/**
	 * Static, so every dialog instance and every getIsTestPay caller share one value; it starts
	 * false and each tap on pay_btntest flips it.
	 */
	private static Boolean isTestPlay = false; // 是否为测试支付
	/**
	 * Value 1 means floatview1 is the visible icon and 2 means floatview2 is. The field is per
	 * instance, so a newly built dialog starts at 1 whichever icon is actually showing.
	 */
	private int changeTag = 1;

	public DebugAlertDialog(Context pContext) {
		super(pContext);
	}

	@Override
	public AlertDialog builder(int pLayout) {
		// Every lookup below runs against currentView after the parent builder has run. Each id
		// must exist in the given layout, or findViewById returns null and the setOnClickListener
		// call throws.
		super.builder(pLayout); // 调用父类的builder方法
		
		//-----------测试功能按钮-----------//
		currentView.findViewById(R.id.comment_log).setOnClickListener(this.listener); // 查看日志
		currentView.findViewById(R.id.get_appid).setOnClickListener(this.listener); // 获取AppId参数
		currentView.findViewById(R.id.show_auth).setOnClickListener(this.listener); // 权限（无操作）
		currentView.findViewById(R.id.show_healthytime1).setOnClickListener(this.listener); // 测试展示未成年在线时间
		currentView.findViewById(R.id.show_healthytime2).setOnClickListener(this.listener); // 测试展示未成年在线时间
		currentView.findViewById(R.id.show_healthytime3).setOnClickListener(this.listener); // 测试展示未成年在线时间
		currentView.findViewById(R.id.pay_btn).setOnClickListener(this.listener); // 测试支付
		currentView.findViewById(R.id.pay_btntest).setOnClickListener(this.listener); // 测试支付
		currentView.findViewById(R.id.change_float).setOnClickListener(this.listener); // 切换浮动图标
		currentView.findViewById(R.id.initad).setOnClickListener(this.listener); // 查看当前渠道
		currentView.findViewById(R.id.showinter).setOnClickListener(this.listener); // 展示插屏测试
		currentView.findViewById(R.id.shoevideo).setOnClickListener(this.listener); // 展示视频测试
		currentView.findViewById(R.id.shoebanner).setOnClickListener(this.listener); // 展示横幅测试
		currentView.findViewById(R.id.closebanner).setOnClickListener(this.listener); // 关闭横幅测试
		currentView.findViewById(R.id.shownative).setOnClickListener(this.listener); // 展示原生测试
		currentView.findViewById(R.id.closenative).setOnClickListener(this.listener); // 关闭原生测试
		currentView.findViewById(R.id.shenhe).setOnClickListener(this.listener); // 审核状态查询
		currentView.findViewById(R.id.servertime).setOnClickListener(this.listener); // 获取服务器时间查询
		currentView.findViewById(R.id.showexchangecode).setOnClickListener(this.listener); // 测试兑换
		//-----------调试//-----------//
		currentView.findViewById(R.id.cheakAdPos).setOnClickListener(this.listener); // 查看广告点位
		currentView.findViewById(R.id.paycodes).setOnClickListener(this.listener); // 查看计费点
		currentView.findViewById(R.id.sdklist).setOnClickListener(this.listener); // 查看SDK列表
		currentView.findViewById(R.id.adParam).setOnClickListener(this.listener); // 查看广告参数
		currentView.findViewById(R.id.sdkVersion).setOnClickListener(this.listener); // 查看版本号
		currentView.findViewById(R.id.pay_moni).setOnClickListener(this.listener); // 测试模拟支付
		//-----------底部功能按钮-----------//
		currentView.findViewById(R.id.dialogclose).setOnClickListener(this.listener); // 关闭弹框
		currentView.findViewById(R.id.dialogclosebtu).setOnClickListener(this.listener); // 关闭浮窗
		// Returning this lets a caller chain setScrollViewHeight onto builder.
		return this;
	}
	
	/**
	 * 设置ScrollView的高度
	 * @param height - 高度（像素）
	 * @return AlertDialog
	 */
	public AlertDialog setScrollViewHeight(int height) {
		// Needs builder to have run so currentView holds a scrollView. Writing params.height alone
		// would not relayout the view; passing the params back through setLayoutParams requests a
		// new layout.
		ScrollView mConfigScroll = (ScrollView)currentView.findViewById(R.id.scrollView);
		ViewGroup.LayoutParams params = mConfigScroll.getLayoutParams();
		params.height = height;
		mConfigScroll.setLayoutParams(params);
		return this;
	}
	
	/**
	 * 获取当前父布局的ScrollView高度
	 * @return int - 高度（像素）
	 */
	public int getScrollViewHeight() {
		ScrollView mConfigScroll = (ScrollView)currentView.findViewById(R.id.scrollView);
		ViewGroup.LayoutParams params = mConfigScroll.getLayoutParams();
		// Returns the height stored in the layout params, not the measured height. It can be
		// MATCH_PARENT (-1) or WRAP_CONTENT (-2) unless setScrollViewHeight set a pixel value.
		return params.height;
	}
	
	/**
	 * One else-if chain keyed on v.getId(). An id wired in builder that matches no branch, such as
	 * show_auth with its empty branch, does nothing on click.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.pay_moni) {
				DialogHandler.getInstance().showEditDialog("模拟支付", "输入计费点", "到账", "取消",
					new DialogListener() {
						@Override
						public void onSure(AlertDialog pDialog) {
							// Reports a successful payment straight to the pay listener without
							// calling pay(). The entry must parse as an int; empty or non-numeric
							// text reports nothing and shows a toast.
							try {
								KengSDKEvents._getPayListener().onPostPay(true, (new Integer(pDialog.getEditMsg())).intValue());
							} catch (NumberFormatException e) {
								Utils.showLongToast("计费点需为数字：" + pDialog.getEditMsg());
							}
						}

						@Override
						public void onChannel() {
						}
					});
			}else if(v.getId()==R.id.pay_btntest) {
				if(!isTestPlay) {
					isTestPlay = true;
					Utils.showLongToast("当前为测试支付：购买金额修改为测试金额0.01");
				}else {
					isTestPlay = false;
					Utils.showLongToast("当前为真实支付：购买金额为计费点中真实金额");
				}
			}else if(v.getId()==R.id.change_float) {
				// Toggle example: the first tap with changeTag 1 hides floatview1, shows
				// floatview2 and stores 2. The next tap restores floatview1 and stores 1. Both
				// KengSDK icon fields must already be non-null.
				if(changeTag<=1) {
					changeTag = 2;
					KengSDK.floatview1.setVisibility(View.GONE);
					KengSDK.floatview2.setVisibility(View.VISIBLE);
				}else {
					changeTag = 1;
					KengSDK.floatview1.setVisibility(View.VISIBLE);
					KengSDK.floatview2.setVisibility(View.GONE);
				}		
			}else if(v.getId()==R.id.sdkVersion) {
				Alert.show("KengSDK版本", KengSDK.getVersion());
			}else if(v.getId()==R.id.comment_log) {
				DialogHandler.getInstance().showLogList("AiLog", ZLog.logs);
			}else if(v.getId()==R.id.get_appid) {
				// Nothing is shown when the KENG_APPID meta-data key is missing.
				if(Utils.getMetaDataKey("KENG_APPID")!=null) {
					DialogHandler.getInstance().showDialog("游戏appid", Utils.getMetaDataKey("KENG_APPID"));
				}	
			}else if(v.getId()==R.id.show_auth) {
				
			}else if(v.getId()==R.id.show_healthytime1) {
				// The panel is dismissed first so that only the health notice stays on screen.
				// Both callbacks return true, so either button closes the notice.
				DebugAlertDialog.this.dismiss(); // 关闭当前弹框
				Alert.show("游戏温馨提示","根据健康系统限制，由于您是未成年玩家，每天22:00~次日8:00无法登陆游戏，请注意休息",
					"退出游戏",null, new AlertCallListener() {
					@Override
					public Boolean onOk(Alert pAlert) {
						return true; // 关闭弹框
					}
				
					@Override
					public Boolean onCannel(Alert pAlert) {
						return true; // 关闭弹框
					}
				});
			}else if(v.getId()==R.id.show_healthytime2) {
				DebugAlertDialog.this.dismiss(); // 关闭当前弹框
				Alert.show("游戏温馨提示","根据健康系统限制，由于你是未成年玩家，非节假日仅能游戏1.5小时。你今天已经进行游戏1小时，请注意休息",
					"退出游戏",null, new AlertCallListener() {
					@Override
					public Boolean onOk(Alert pAlert) {
						return true; // 关闭弹框
					}
				
					@Override
					public Boolean onCannel(Alert pAlert) {
						return true; // 关闭弹框
					}
				});
			}else if(v.getId()==R.id.show_healthytime3) {
				DebugAlertDialog.this.dismiss(); // 关闭当前弹框
				Alert.show("游戏温馨提示","根据健康系统限制，由于你是未成年玩家，非节假日仅能游戏1.5小时。你今天已经进行游戏1.5小时，不能继续游戏，请注意休息",
					"退出游戏",null, new AlertCallListener() {
					@Override
					public Boolean onOk(Alert pAlert) {
						return true; // 关闭弹框
					}
				
					@Override
					public Boolean onCannel(Alert pAlert) {
						return true; // 关闭弹框
					}
				});
			}else if(v.getId()==R.id.adParam) {
				DebugHandler.showAdParamList();
			}else if(v.getId()==R.id.sdklist) {
				DebugHandler.showSdkList();
			}else if(v.getId()==R.id.paycodes) {
				DebugHandler.showPayCodeList();
			}else if(v.getId()==R.id.cheakAdPos) {
				DebugHandler.showAdPointList();
			}else if(v.getId() == R.id.dialogclose) {
				DebugAlertDialog.this.dismiss(); // 关闭当前弹框 
			}else if(v.getId() == R.id.dialogclosebtu) {
				// Hides whichever floating icon is visible and dismisses the panel in that case.
				// If neither icon is visible, the panel stays open.
				if(KengSDK.floatview1.getVisibility()==View.VISIBLE) {
					KengSDK.floatview1.setVisibility(View.GONE);
					DebugAlertDialog.this.dismiss(); // 关闭当前弹框 
				}
				if(KengSDK.floatview2.getVisibility()==View.VISIBLE) {
					KengSDK.floatview2.setVisibility(View.GONE);
					DebugAlertDialog.this.dismiss(); // 关闭当前弹框 
				}
			}else if(v.getId() == R.id.pay_btn) {
				DialogHandler.getInstance().showEditDialog("真实支付", "输入计费点", "支付", "取消",
					new DialogListener() {
						@Override
						public void onSure(AlertDialog pDialog) {
							try {
								// The text is parsed twice, once for the log and once for pay().
								// If it is not an int, the first parse throws before anything is
								// logged and pay() is never called.
								ZLog.warring("支付ID："+pDialog.getEditMsg() + " int="+(new Integer(pDialog.getEditMsg())).intValue());
								KengSDK.getInstance().pay((new Integer(pDialog.getEditMsg())).intValue());
							} catch (NumberFormatException e) {
								Utils.showLongToast("计费点需为数字：" + pDialog.getEditMsg());
							}
						}

						@Override
						public void onChannel() {
						}
					});
			}else if(v.getId()==R.id.initad) {
				DialogHandler.getInstance().showDialog("当前渠道", Utils.getChannel());
			}else if(v.getId()==R.id.showinter) {
				DialogHandler.getInstance().showEditDialog("展示插屏", "输入广告标示", "展示", "取消",
					new DialogListener() {
						@Override
						public void onSure(AlertDialog pDialog) {
							// The typed key is used twice: first as the config lookup key, then as
							// the platform name in showZAd's failure messages. An unmapped key
							// yields a null class name, which showZAd reports.
							String pClass =PublicizesHandler.getInstance().config.getAdClassName(pDialog.getEditMsg());
							showZAd(pClass, pDialog.getEditMsg(), "插屏");
						}

						@Override
						public void onChannel() {
						}
					});
			}else if(v.getId()==R.id.shoevideo) {
				DialogHandler.getInstance().showEditDialog("展示视频", "输入广告标示", "展示", "取消",
					new DialogListener() {
						@Override
						public void onSure(AlertDialog pDialog) {
							// Same flow as the interstitial branch, but the key is resolved
							// through the video class mapping.
							String pClass =PublicizesHandler.getInstance().config.getVideoClassName(pDialog.getEditMsg());
							showZAd(pClass, pDialog.getEditMsg(), "视频");
						}

						@Override
						public void onChannel() {
						}
					});
			}else if(v.getId()==R.id.shoebanner) {
				DialogHandler.getInstance().showEditDialog("展示横幅", "输入广告标示", "展示", "取消",
					new DialogListener() {
						@Override
						public void onSure(AlertDialog pDialog) {
							// Banner keys go through the banner mapping. showZAd also refuses the
							// banner while another one is tracked as current.
							String pClass =PublicizesHandler.getInstance().config.getBannerClassName(pDialog.getEditMsg());
							showZAd(pClass, pDialog.getEditMsg(), "横幅");
						}

						@Override
						public void onChannel() {
						}
					});
			}else if(v.getId()==R.id.closebanner) {
				KengSDK.getInstance().closeBanner();
			}else if(v.getId()==R.id.shownative) {
				NativeADSDK.showBigBannerAd();
			}else if(v.getId()==R.id.closenative) {
				NativeADSDK.closeBigBannerAd();
			}else if(v.getId()==R.id.shenhe) {
				// The review flag is read at tap time and shown as one of two fixed labels.
				DialogHandler.getInstance().showDialog("审核状态", KengSDK.getInstance().isInReview() ? "审核中" : "非审核");
			}else if(v.getId()==R.id.servertime) {
				Utils.getServerTime(new PostListener() {

					@Override
					public void onSuccess(JSONObject msg) {
						// The server reply is shown as raw JSON text, with no field picked out.
						DialogHandler.getInstance().showDialog("服务器时间", msg.toString());
					}

					@Override
					public void onError(String errorMsg) {
						DialogHandler.getInstance().showDialog("服务器时间", "发生错误："+errorMsg);
					}

				});
			}else if(v.getId()==R.id.showexchangecode) {
				// Each outcome of the exchange-code flow (success, error, cancel) is only reported
				// as a toast.
				KengSDK.getInstance().showExchangeCode(new ExchangeListener() {

					@Override
					public void onSuccess(JSONObject jso) {
						Utils.showLongToast("兑换成功："+jso.toString());
					}
					
					@Override
					public void onError(int code, String msg) {
						Utils.showLongToast("兑换错误："+code+","+msg);
					}

					@Override
					public void onChannel() {
						Utils.showLongToast("兑换取消");
					}
				});
			}
		}
	};
	
	/**
	 * Picks one of five outcomes. No mapping: report it. No instance for the class: report it.
	 * Loaded banner while currentBannerAd is set: refuse. Any other loaded ad: show it. Instance
	 * not loaded: call onLoad and report it. A banner is stored in currentBannerAd before onShow.
	 * The return value is always null.
	 */
	private ZAd showZAd(String pClass, String adPlatfrom, String typeDesc) {
		if(pClass != null) {
			BaseAd ad = (BaseAd)PublicizesFactory.getZAdFormClass(pClass);
			if(ad != null && ad.isLoaded()){
				if(ad instanceof BannerAd){
					if(PublicizesHandler.getInstance().currentBannerAd != null){
						DialogHandler.getInstance().showDialog("弹出横幅失败", "原因：已有横幅在展示状态中，需要关闭横幅后才能展示第二次。");
					}else{
						PublicizesHandler.getInstance().currentBannerAd = (BannerAd)ad;
						ad.onShow();
					}
				}else{
					ad.onShow();
				}
			}else if(ad == null){
				DialogHandler.getInstance().showDialog("弹出"+typeDesc+"失败", "原因："+adPlatfrom+"没有初始化成功"+typeDesc+"实例("+pClass+")。");
			}else{
				// The retry only starts loading; the ad is not shown, so the user must tap again
				// once it has loaded.
				ad.onLoad();
				DialogHandler.getInstance().showDialog("弹出"+typeDesc+"失败", "原因："+adPlatfrom+"没有成功加载"+typeDesc+"广告，已重新进行加载操作。");
			}
		}else{
			DialogHandler.getInstance().showDialog("弹出"+typeDesc+"失败", "原因："+adPlatfrom+"没有"+typeDesc+"映射配置信息。");
		}
		return null;
	}
	
	/**
	 * Each call writes the current flag to the log before returning it.
	 */
	public static Boolean getIsTestPay() {
		ZLog.log("测试面板输出当前是否为测试支付（测试支付会修改支付金额为0.01）："+isTestPlay);
		return isTestPlay;
	}
}
