/*
 * Holds the logged-in user in a static field, and init() stores it and tells the login listener.
 */
package rentebex.data;

import rentebex.listeners.LoginDataListener;

/**
 * 用户数据管理器
 */
public class UserData {

    public static UserData userData;
    public static LoginDataListener dataListener;
    public String nickName, openid, avatar, sex;

    public static void init(UserData data) {
        userData = data;
        // Without a listener the data is stored silently, and no event is sent when a listener is
        // set later.
        if (dataListener == null) return;

        // Passing null signals a login error.
        if (userData != null) dataListener.onLogin();
        else dataListener.onError();
    }
}
