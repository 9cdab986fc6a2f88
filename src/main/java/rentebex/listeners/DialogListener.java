/*
 * Callbacks for an AlertDialog awaiting the user's confirmation, or skipped.
 */
package rentebex.listeners;

import rentebex.activitys.AlertDialog;

public interface DialogListener {

    /**
     * 等待用户确认
     */
    void onSure(AlertDialog dialog);

    /**
     * 跳过
     */
    void onChannel();

}
