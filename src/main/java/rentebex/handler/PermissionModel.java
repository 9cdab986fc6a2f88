/*
 * Holds one permission request. requestCode ties incoming results to the entry PermissionHelper is
 * currently on, and explanation is the Alert text shown when the user denies it.
 */
package rentebex.handler;

/**
 * 一项要申请的权限：名称、权限、说明（被拒绝时向用户解释）、请求码。
 */
public class PermissionModel {
	final String label;
	final String permission;
	final String explanation;
	final int requestCode;

	public PermissionModel(String label, String permission, String explanation, int requestCode) {
		this.label = label;
		this.permission = permission;
		this.explanation = explanation;
		this.requestCode = requestCode;
	}
}
