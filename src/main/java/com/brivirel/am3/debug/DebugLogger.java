/*
 * Writes a debug-level line naming a spot id and its key through AmLogger.
 */
package com.brivirel.am3.debug;

import com.brivirel.am3.util.AmLogger;

public final class DebugLogger {

    private DebugLogger() {
    }

    public static void log(String spotId, String apiKey) {
        AmLogger.log(android.util.Log.DEBUG, "spot " + spotId + " of " + apiKey);
    }
}
