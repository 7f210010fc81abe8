// Stand-in for the Flurry analytics agent (com.flurry.android, an analytics service): a plain
// no-op that lets the code run.
package com.flurry.android;

import java.util.Map;

public final class FlurryAgent {

    public static void logEvent(String eventName) {
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
    }
}
