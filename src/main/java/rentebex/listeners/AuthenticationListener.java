package rentebex.listeners;

/**
 * 实名认证结果监听
 */
public interface AuthenticationListener {

    /**
     * 以游客身份进入
     */
    void onGuest();

    /**
     * 实名认证成功
     */
    void onAuthentication();
}
