/*
 * Plain success-or-failure callback; StartAdHandler uses error code 404 for lookup failures.
 */
package rentebex.listeners;

public interface CommonCallListener {

    void onSuccess();

    void onError(int errorCode, String msg);
}
