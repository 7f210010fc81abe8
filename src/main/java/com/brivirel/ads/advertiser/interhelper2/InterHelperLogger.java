/*
 * Static logging gate for this package under the tag InterHelper2. A level set with setLogLevel
 * decides which calls reach android.util.Log. Levels rise from ERROR (1) to VERBOSE (5), and a
 * call passes when the current level is at least its own.
 */
package com.brivirel.ads.advertiser.interhelper2;

import android.util.Log;

import androidx.annotation.Keep;

import com.brivirel.ads.advertiser.interhelper2.processing.State;

@Keep
public final class InterHelperLogger {

    public static final String TAG = "InterHelper2";

    public static final int LEVEL_NONE = -1;
    public static final int LEVEL_ERROR = 1;
    public static final int LEVEL_WARN = 2;
    public static final int LEVEL_INFO = 3;
    public static final int LEVEL_DEBUG = 4;
    public static final int LEVEL_VERBOSE = 5;

    /**
     * Defaults to LEVEL_NONE (-1), which is below every threshold, so no checked call passes until
     * setLogLevel raises it.
     */
    private static int sLogLevel = LEVEL_NONE;

    public static void debug(String msg) {
        // debug output is not emitted
    }

    public static void debug(String msg, Object... params) {
        if (sLogLevel >= LEVEL_DEBUG) {
            formatMessage(msg, params);
        }
    }

    public static void error(String msg) {
        // Written with Log.e for any level from LEVEL_ERROR (1) up to LEVEL_VERBOSE (5).
        if (sLogLevel >= LEVEL_ERROR) {
            Log.e(TAG, msg);
        }
    }

    public static void error(String msg, Throwable throwable) {
        if (sLogLevel >= LEVEL_ERROR) {
            Log.e(TAG, msg, throwable);
        }
    }

    private static String formatMessage(String msg, Object[] params) {
        final String res;
        // With no arguments the message is returned unchanged, so a literal % in it cannot make
        // String.format throw. With arguments, ("isReady=%s", true) gives "isReady=true".
        if (params.length == 0) {
            res = msg;
        } else {
            res = String.format(msg, params);
        }
        return res;
    }

    public static void info(String msg) {
        // info output is not emitted
    }

    public static void logState(State state) {
        if (sLogLevel >= LEVEL_DEBUG) {
            String message = String.valueOf(state);
        }
    }

    public static void setLogLevel(int logLevel) {
        InterHelperLogger.sLogLevel = logLevel;
    }

    public static void verbose(String msg) {
        // verbose output is not emitted
    }

    public static void warn(String msg) {
        // warning output is not emitted
    }

    public static void warn(String msg, Throwable throwable) {
        // warning output is not emitted
    }

}
