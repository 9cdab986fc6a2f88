/*
 * Callbacks for an Alert's confirm and cancel buttons, each given the Alert.
 */
package rentebex.listeners;

import rentebex.dialog.Alert;

public interface AlertCallListener {

    Boolean onOk(Alert alert);

    Boolean onCannel(Alert alert);

}
