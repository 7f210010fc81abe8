/* Stand-in for the MoPub SDK fork the ads module was built on (com.mopub.*): no network, no fill. */
package com.mopub.common.logging;

import android.util.Log;

public final class MoPubLog {
    public enum LogLevel { DEBUG }

    private static final String TAG = "MoPub";

    private MoPubLog() {}

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
