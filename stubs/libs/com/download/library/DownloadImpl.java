/*
 * Stand-in for the Downloader library (com.download.library.DownloadImpl), which no reachable
 * registry serves. Only what the SDK calls: the singleton and with(Context), which keeps the
 * application context for later downloads.
 */
package com.download.library;

import android.content.Context;

public class DownloadImpl {
    private static DownloadImpl sInstance;
    private Context mContext;

    private DownloadImpl() {
    }

    public static synchronized DownloadImpl getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadImpl();
        }
        return sInstance;
    }

    public DownloadImpl with(Context context) {
        mContext = context.getApplicationContext();
        return this;
    }
}
