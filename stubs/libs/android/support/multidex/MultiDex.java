/*
 * Stand-in for the support library com.android.support:multidex (android.support.multidex.MultiDex),
 * which no reachable registry serves. On ART (API 21 and later) and on a JVM all classes load from
 * one place and there are no secondary dex files to install, so install has nothing to do.
 */
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {
    }

    public static void install(Context context) {
        // 无需加载次级 dex: the runtime already loads every class
    }
}
