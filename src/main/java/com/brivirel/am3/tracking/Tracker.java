package com.brivirel.am3.tracking;

import com.brivirel.am3.util.AmLogger;

/**
 * Notes the links that users click in messages.
 */
public final class Tracker {

    private Tracker() {
    }

    public static void trackLink(String url) {
        AmLogger.log(android.util.Log.INFO, "link clicked: " + url);
    }
}
