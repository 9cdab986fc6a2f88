/*
 * Runs the startup gate before the game. It optionally initializes the payment core, resets the
 * anti-addiction play-time counter over the network, and then routes the player either straight to
 * GameStartActivity or through a privacy-agreement dialog, permission requests and the
 * authentication dialog. resetGameTime drives the flow: it calls authenticate on success and
 * retries itself from an alert on failure. The PermissionHelper field is used by the privacy
 * dialog's OK handler, the after-permissions listener and the two result callbacks that forward
 * system results to it.
 */
package rentebex.activitys;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import rentebex.anti.AddictionUtils;
import rentebex.baseframe.kengsdk.R;
import rentebex.core.KengSDK;
import rentebex.dialog.Alert;
import rentebex.dialog.Authentication;
import rentebex.dialog.WebViewAlert;
import rentebex.factorys.ApplicationInitFactory;
import rentebex.handler.PermissionHelper;
import rentebex.handler.PermissionModel;
import rentebex.listeners.AlertCallListener;
import rentebex.listeners.AuthenticationListener;
import rentebex.listeners.CommonCallListener;
import rentebex.utils.SharedObject;
import rentebex.utils.Utils;
import rentebex.utils.ZLog;

public class AuthenticationActivity extends KengBaseActivity {
    PermissionHelper myPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rentebex_authentication);

        Utils.init(this);

        // 初始化
        //未配置为"use"时初始化支付核心
        if (!Utils.getMetaDataKey("KENGSDK_INIT_PAY_CORE", "unuse").equals("use")){
            // The core is initialized when the meta-data key is absent or holds anything other
            // than "use", because the default read here is "unuse".
            KengSDK.getInstance();
            KengSDK.payHandler.init();
        }

        // 游戏初次防沉迷时间计数初始化
        resetGameTime();
        //申请权限
        ArrayList<PermissionModel> array = new ArrayList<PermissionModel>();
        // Each model pairs a display name, a runtime permission, an explanation text and an
        // integer passed to PermissionHelper.
        array.add(new PermissionModel("电话", Manifest.permission.READ_PHONE_STATE, "为保障您正常使用岛小锤游戏的服务，确保游戏服务功能的正常运行，优化游戏产品体验，保障您的账号安全，我们会收集您的设备信息、网络身份识别信息和网络环境信息，包括设备ID、设备类型和版本、系统版本、IP地址、MAC地址、应用ID、网络类型等信息。", 101));
        array.add(new PermissionModel("存储空间", Manifest.permission.WRITE_EXTERNAL_STORAGE, "为保障您正常使用岛小锤游戏的服务，确保游戏服务功能的正常运行，我们需要您允许我们读写你的存储卡，以方便我们临时保存一些用户临时存档数据、以及游戏的扩展内容。", 100));
        // Assigned after resetGameTime has already been started; the helper is only used later,
        // from dialog and result callbacks.
        myPermission = new PermissionHelper(this, array);
        myPermission.allowNotApplyPermission = true;
        // Once the helper reports that all permissions are handled, authentication opens with the
        // agreement already accepted.
        myPermission.setOnApplyPermissionListener(new PermissionHelper.OnApplyPermissionListener() {
            @Override
            public void onAfterApplyAllPermission() {
                ZLog.log("权限应用");
                openAuthentication(true);
            }
        });
    }

    // 游戏初次防沉迷认证时间计数初始化
    private void resetGameTime(){
         // On a network failure the alert's OK button calls this method again, so the player can
         // retry any number of times; cancel does not retry.
         AddictionUtils.resetGameTime(false, new CommonCallListener() {
            @Override
            public void onSuccess() {
                authenticate();
            }

            @Override
            public void onError(int errorCode, String msg) {
                Alert.show("网络异常","岛小锤游戏需要您允许访问互联网才能正常使用服务，如果您已允许互联网访问，请检查网络环境是否异常。","确定",null, new AlertCallListener() {
                    @Override
                    public Boolean onOk(Alert dialog) {
                        resetGameTime();
                        return true;
                    }

                    @Override
                    public Boolean onCannel(Alert dialog) {
                        return true;
                    }
                });
            }
        });
    }

    protected void authenticate() {

        // 已认证
        if (AddictionUtils.isAuthenticate()) {
            // Adults, and minors for whom cheakCanPlay returns true, go straight to the game. An
            // authenticated player who fails both checks falls through to the end of the method,
            // so nothing opens and this activity stays on screen.
            if (AddictionUtils.getAuthenticationAge() >= 18 || AddictionUtils.cheakCanPlay()) {
                //通过防沉迷认证，走第三方登录
                if (Utils.getMetaDataKey("USE_THIRD_PARTY_LOGIN", "unuse").equals("use")){
                    // Stores 1 under isNeedKengSdkLogin only when USE_THIRD_PARTY_LOGIN is "use";
                    // otherwise the key is left as it is.
                    SharedObject.updateKey("isNeedKengSdkLogin",1);

                }
                Utils.runActivity("rentebex.activitys.GameStartActivity");
                finish();
                return;
            }
        }
        // 未认证
        else {
            if (AddictionUtils.isAgreeToPrivacyAgreement()) {
                openAuthentication(true);
            } else {
                // The null check guards the equals call; the value "showlogin" skips the privacy
                // dialog entirely.
                if(Utils.getMetaDataKey("USE_THIRD_PARTY_LOGINVIEW") != null && Utils.getMetaDataKey("USE_THIRD_PARTY_LOGINVIEW").equals("showlogin")){
                    openAuthentication(true);
                }else{
                    //隐私协议
                    WebViewAlert.show("file:///android_asset/sxk_private.html", "【岛小锤游戏】隐私协议", "同意", "不同意", new AlertCallListener() {
                        @Override
                        public Boolean onOk(Alert dialog) {
                            //同意协议后，进行权限的申请
                            myPermission.applyPermissions();
                            // The agreement is recorded after the permission request starts; the
                            // after-permissions listener then opens authentication.
                            AddictionUtils.agreeToPrivacyAgreement();
                            return true;
                        }

                        @Override
                        public Boolean onCannel(Alert dialog) {
                            // Declining shows the reminder alert instead of authentication, and
                            // this handler returns false where the OK handler returns true.
                            openAuthentication(false);
                            return false;
                        }
                    });
                }
            }
        }
    }

    private void openAuthentication(Boolean isAgree) {
        // Only the privacy-dialog decline passes false; every other caller in this class passes
        // true.
        if (!isAgree) {
            Alert.show("温馨提示", "请详细阅读并同意用户协议和隐私协议，才能开始游戏哟。");
            return;
        }
        // Guest play and completed authentication end the same way: both launch GameStartActivity
        // and finish this activity.
        Authentication auth = new Authentication(new AuthenticationListener() {
            @Override
            public void onGuest() {
                Utils.runActivity("rentebex.activitys.GameStartActivity");
                finish();
            }

            @Override
            public void onAuthentication() {
                Utils.runActivity("rentebex.activitys.GameStartActivity");
                finish();
            }
        });

        auth.setSelectUserProtocol(isAgree);
        ApplicationInitFactory.initAddictionApplictionInit(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the helper see results for the requests it started.
        myPermission.onActivityResult(requestCode, resultCode, data);
    }


    //权限申请结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        myPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
