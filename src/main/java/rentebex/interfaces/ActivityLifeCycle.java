/*
 * Mirrors the Android Activity lifecycle callbacks, plus new intents, activity results and
 * permission results, so an implementer can be driven by a host Activity.
 */
package rentebex.interfaces;

import android.content.Intent;

public interface ActivityLifeCycle {

    /**
     * 生命周期接入
     */

    void onResume();

    void onPause();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onStart();

    void onStop();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();
}
