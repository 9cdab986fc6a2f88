/*
 * Login outcome callback; neither case carries any data.
 */
package rentebex.listeners;

public interface LoginDataListener {

    /**
     * 登录成功
     */
    void onLogin();

    /**
     * 登录失败
     */
    void onError();

}
