/*
 * Requests permissions one at a time in list order, with current as the index shared by applyNext
 * and both result callbacks. applyNext skips entries already granted and requests the next one, or
 * calls the listener once the index reaches the end. For that reason, setOnApplyPermissionListener
 * must be called before applyPermissions. A result is handled only when its request code matches
 * the current entry. A grant, or allowNotApplyPermission, moves to the next entry; a denial shows
 * an Alert whose retry asks again and whose settings button comes back through onActivityResult.
 */
package rentebex.handler;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;

import rentebex.dialog.Alert;
import rentebex.listeners.AlertCallListener;
import rentebex.utils.ZLog;

/**
 * 逐个申请权限。The activity forwards onRequestPermissionsResult and onActivityResult here.
 * A denied permission is skipped when allowNotApplyPermission is true; otherwise an Alert explains
 * it and offers to ask again or to open the app's settings. When every permission is handled,
 * onAfterApplyAllPermission is called.
 */
public class PermissionHelper {

	public static interface OnApplyPermissionListener {
		void onAfterApplyAllPermission();
	}

	// 拒绝权限后仍继续
	public boolean allowNotApplyPermission = false;
	private Activity activity;
	private ArrayList<PermissionModel> models;
	private OnApplyPermissionListener listener;
	// 当前处理到的权限
	private int current = 0;

	public PermissionHelper(Activity activity, ArrayList<PermissionModel> models) {
		this.activity = activity;
		this.models = models;
	}

	public void setOnApplyPermissionListener(OnApplyPermissionListener listener) {
		this.listener = listener;
	}

	public void applyPermissions() {
		current = 0;
		applyNext();
	}

	// 跳过已授予的权限，申请下一个；全部处理完则回调
	private void applyNext() {
		// With three models where only the first is granted, current moves to 1 and only the
		// second is requested. With all three granted, the loop stops at 3 and the listener fires
		// without any prompt.
		while (current < models.size() && isGranted(models.get(current))) {
			current++;
		}
		if (current == models.size()) {
			listener.onAfterApplyAllPermission();
			return;
		}
		PermissionModel model = models.get(current);
		ZLog.log("申请权限：" + model.label);
		activity.requestPermissions(new String[] { model.permission }, model.requestCode);
	}

	private boolean isGranted(PermissionModel model) {
		return activity.checkSelfPermission(model.permission) == PackageManager.PERMISSION_GRANTED;
	}

	public boolean isAllRequestedPermissionGranted() {
		for (PermissionModel model : models) {
			if (!isGranted(model)) {
				return false;
			}
		}
		return true;
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Results carrying another request code, or arriving after every entry is done, are
		// ignored. An empty grantResults counts as a denial unless denial is allowed.
		if (current >= models.size() || models.get(current).requestCode != requestCode) {
			return;
		}
		final PermissionModel model = models.get(current);
		if ((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) || allowNotApplyPermission) {
			current++;
			applyNext();
			return;
		}
		ZLog.warring("权限被拒绝：" + model.label);
		Alert.show(model.label + "权限", model.explanation, "重试", "去设置", new AlertCallListener() {
			@Override
			public Boolean onOk(Alert alert) {
				applyNext();
				return true;
			}

			@Override
			public Boolean onCannel(Alert alert) {
				// 去应用设置页，返回后在onActivityResult中继续
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
				// The settings screen is started with the entry's own request code, so
				// onActivityResult recognises the return and calls applyNext again for the same
				// index.
				activity.startActivityForResult(intent, model.requestCode);
				return true;
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (current < models.size() && models.get(current).requestCode == requestCode) {
			applyNext();
		}
	}
}
