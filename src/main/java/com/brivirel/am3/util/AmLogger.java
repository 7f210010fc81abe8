package com.brivirel.am3.util;

import android.util.Log;

/**
 * AM3's log: messages below the configured level, or all when not debugging, are dropped.
 */
public final class AmLogger {

    private static final String TAG = "AM3";
    private static boolean debug;
    private static int level = Log.INFO;

    private AmLogger() {
    }

    public static void configure(boolean debugEnabled, int logLevel) {
        debug = debugEnabled;
        level = logLevel;
    }

    public static void log(int priority, String message) {
        if (debug && priority >= level) {
            Log.println(priority, TAG, message);
        }
    }
}
