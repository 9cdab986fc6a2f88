/*
 * Startup screen that gets the base permissions, loads startup data, shows a splash ad and then
 * hands off to the next activity. Below API 23 initApp runs at once. On newer versions
 * PermissionHelper asks for the listed permissions and calls initApp through its listener, or
 * initApp runs directly when all are already granted. initApp starts the data loads and, after 3
 * seconds, calls showStartAd. Every outcome of showStartAd ends in startIntroductoryPages, which
 * finishes this screen. PermissionHelper gets its results only through the two forwarding
 * callbacks at the end of the class.
 */
package rentebex.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

import rentebex.anti.AddictionUtils;
import rentebex.baseframe.kengsdk.R;
import rentebex.config.PayCodeConfig;
import rentebex.factorys.ApplicationInitFactory;
import rentebex.handler.PermissionHelper;
import rentebex.handler.PermissionModel;
import rentebex.handler.PlansHandler;
import rentebex.handler.StartAdHandler;
import rentebex.listeners.CommonCallListener;
import rentebex.utils.KSDK;
import rentebex.utils.SharedObject;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

/**
 * 启动页
 */
public class StartupPageActivity extends KengBaseActivity {
	/**
	 * Assigned only on API 23 and above; onActivityResult and onRequestPermissionsResult pass
	 * results to it.
	 */
	PermissionHelper myPermission;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rentebex_start_vertical);
		Utils.init(this);
		hideBottomUIMenu();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			initApp();
		} else {
			ZLog.log("请求获取基础权限！");
			ArrayList<PermissionModel> array = new ArrayList<>();
			// Phone and storage are added only when the KENGSDK_UN_AUTHENTICATION meta-data is
			// "use". If the key is absent, the default "unuse" applies and only INTERNET is
			// requested.
			if (Utils.getMetaDataKey("KENGSDK_UN_AUTHENTICATION", "unuse").equals("use")) {
				array.add(
						new PermissionModel("电话", Manifest.permission.READ_PHONE_STATE, "为保障您正常使用史小坑游戏的服务，确保游戏服务功能的正常运行，优化游戏产品体验，保障您的账号安全，我们会收集您的设备信息、网络身份识别信息和网络环境信息，包括设备ID、设备类型和版本、系统版本、IP地址、MAC地址、应用ID、网络类型等信息。",
								101));
				array.add(
						new PermissionModel("存储空间", Manifest.permission.WRITE_EXTERNAL_STORAGE, "为保障您正常使用史小坑游戏的服务，确保游戏服务功能的正常运行，我们需要您允许我们读写你的存储卡，以方便我们临时保存一些用户临时存档数据、以及游戏的扩展内容。",
								100));
			}
			array.add(new PermissionModel("网络请求", Manifest.permission.INTERNET, "为保障您正常使用史小坑游戏的服务，确保游戏服务功能的正常运行，我们需要您允许我们访问网络，使应用得到完整的游戏网络服务（不限于网络存档、网络下载）。", 102));
			myPermission = new PermissionHelper(this, array);

			// The listener is set before applyPermissions so that finishing the request flow leads
			// to initApp.
			myPermission.setOnApplyPermissionListener(new PermissionHelper.OnApplyPermissionListener() {
				@Override
				public void onAfterApplyAllPermission() {
					ZLog.log("权限已应用！");
					initApp();
				}
			});
			// When every listed permission is already granted, initApp runs here without waiting
			// for the listener.
			if (myPermission.isAllRequestedPermissionGranted()) {
				ZLog.log("已获得基本权限！");
				initApp();
			} else {
				ZLog.log("正在申请基本权限！");
				myPermission.applyPermissions();
			}
		}

		// 点击公告
		SharedObject.updateKey("k_click_Notice", "unclick");

	}

	/**
	 * Called from initApp before the delayed splash-ad step.
	 */
	public void getData() {
		PayCodeConfig.getPayCodeData();
		PlansHandler.getAdPlanData();
	}

	public void initApp() {
		ZLog.log("initApp");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			checkPermiss();
		}
		getData();
		
		// A Handler made with no arguments posts to the calling thread's Looper. The startup
		// layout stays on screen for 3000 ms before showStartAd.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				ZLog.log("启动页关闭");
				showStartAd();
			}
		}, 3000);
	}

	/**
	 * Does work only when KSDK.isDebug is set; it reads the permissions the manifest requests and
	 * logs when that list is null.
	 */
	private void checkPermiss() {
		if (KSDK.isDebug) {
			PackageManager pm = getPackageManager();
			try {
				PackageInfo info = pm.getPackageInfo(this.getPackageName(), PackageManager.GET_PERMISSIONS);
				String[] packagePermissions = info.requestedPermissions;
				Log.i("name", info.packageName);
				if (packagePermissions != null) {
					for (int j = 0; j < packagePermissions.length; j++) {
					}
				} else {
					ZLog.log("权限配置[无法读取]");
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public void showStartAd() {
		
		// The addiction-related init and the splash ad run only after the privacy agreement is
		// accepted. Otherwise startup goes straight to the next screen.
		if (AddictionUtils.isAgreeToPrivacyAgreement()) {
			ApplicationInitFactory.initAddictionApplictionInit(StartupPageActivity.this);
			ZLog.log("开屏广告调起展示");
			// Both callbacks continue to startIntroductoryPages, so a failed ad request does not
			// stop startup.
			StartAdHandler.getInstance().requestOtherStartAd(new CommonCallListener() {
				@Override
				public void onSuccess() {
					ZLog.log("广告调起展示成功");
					startIntroductoryPages();
				}

				@Override
				public void onError(int errorCode, String msg) {
					ZLog.log("广告调起展示失败，错误代码：" + errorCode + "，错误信息：" + msg);
					startIntroductoryPages();
				}
			});
				
		} else {
			ZLog.log("开屏广告：未同意隐私协议，忽略展示");
			startIntroductoryPages();
		}

	}

	/**
	 * 引导页启动
	 */
	public void startIntroductoryPages() {
		finish();
		// This uses the same meta-data flag as the permission list: "use" opens the class named by
		// KENG_ACTIVITY and skips AuthenticationActivity.
		if (Utils.getMetaDataKey("KENGSDK_UN_AUTHENTICATION", "unuse").equals("use")) {
			Utils.runActivity(Utils.getMetaDataKey("KENG_ACTIVITY"));
		} else {
			Intent intent = new Intent(this, AuthenticationActivity.class);
			startActivity(intent);
		}
		((Activity) Utils.getContext()).overridePendingTransition(R.anim.alpha_anim_in, R.anim.alpha_anim);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding is needed for PermissionHelper to learn the outcome of any screen it opened.
		myPermission.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		myPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
