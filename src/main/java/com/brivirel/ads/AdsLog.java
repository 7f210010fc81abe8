/*
 * Provides static, level-gated logging over Android Log for the ad code. The level starts at -1,
 * which keeps everything silent until setLogLevel raises it. At level 1 or above, the error
 * methods write through Log.e.
 */
package com.brivirel.ads;

import android.util.Log;

import java.util.Locale;

public final class AdsLog {

    /**
     * Thresholds used below: 1 for error, 2 for infoFormat, 3 for verboseFormat and 4 for
     * debugFormat. The level is set process-wide through Optimizer.setLogLevel.
     */
    private static int logLevel = -1;


    public static void error(String tag, String message) {
        if(logLevel >= 1)
            Log.e(tag, message);
    }

    static void setLogLevel(int logLevel) {
        AdsLog.logLevel = logLevel;
    }

    // Only errors are printed; the other levels produce no output.
    public static void verbose(String tag, String message) {
    }

    public static void info(String tag, String message) {
    }

    public static void warn(String tag, String message) {
    }

    public static void debug(String tag, String message) {
    }


    // The message is formatted but not printed.
    public static void verboseFormat(String tag, String format, Object... args) {
        if(logLevel >= 3)
            String.format(Locale.ENGLISH, format, args);
    }

    public static void infoFormat(String tag, String format, Object... args) {
        if(logLevel >= 2)
            String.format(Locale.ENGLISH, format, args);
    }

    public static void debugFormat(String tag, String format, Object... args) {
        if(logLevel >= 4)
            String.format(Locale.ENGLISH, format, args);
    }

    /**
     * Formats with Locale.ENGLISH, so numbers render the same whatever the device locale.
     */
    public static void errorFormat(String tag, String format, Object... args) {
        if(logLevel >= 1)
            Log.e(tag, String.format(Locale.ENGLISH, format, args));
    }

    /**
     * Passes the throwable along so that Log.e prints its stack trace with the message.
     */
    public static void errorThrowable(String tag, String message, Throwable throwable) {
        if(logLevel >= 1)
            Log.e(tag, message, throwable);
    }
}
