/*
 * Picks one notch client for the device and answers screen-cutout queries through it. notch must
 * run first; until then, or when no client fits, isNotch is false and every size is 0.
 */
package rentebex.handler;

import android.content.Context;
import android.os.Build;

import rentebex.notch.AndroidPNotchClient;
import rentebex.notch.NotchClient;
import rentebex.notch.XiaoMiNotch;
import rentebex.utils.AndroidSystemUtils;
import rentebex.utils.ZLog;

public class AndroidNotchHandler {
    private static NotchClient _client;

    /**
     * The API level P check wins over the MIUI check. On older non-MIUI devices _client is set to
     * null, and a second call replaces any earlier client.
     */
    public static void notch(Context context) {
        NotchClient client = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            client = new AndroidPNotchClient();
        } else if (AndroidSystemUtils.isMIUI()) {
            client = new XiaoMiNotch();
        }
        ZLog.warring("Notch Client is " + client + " ,SDK version is " + Build.VERSION.SDK_INT);
        _client = client;
        if (_client != null) _client.init(context);
    }

    public static boolean isNotch() {
        return _client != null && _client.isNotch();
    }

    public static int getLeftWidth() {
        return _client != null ? _client.getLeftWidth() : 0;
    }

    public static int getRightWidth() {
        return _client != null ? _client.getRightWidth() : 0;
    }

    public static int getTopHeight() {
        return _client != null ? _client.getTopHeight() : 0;
    }

    public static int getBottomHeight() {
        return _client != null ? _client.getBottomHeight() : 0;
    }
}
