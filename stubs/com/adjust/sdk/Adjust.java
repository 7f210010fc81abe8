// Stand-in for the Adjust attribution SDK (com.adjust.sdk, not served here): a plain no-op that lets the code run.
package com.adjust.sdk;

public class Adjust {

    public static void onCreate(AdjustConfig adjustConfig) {
    }

    public static void trackAdRevenue(String source, org.json.JSONObject payload) {
    }

    public static void trackEvent(AdjustEvent event) {
    }

    public static void addSessionCallbackParameter(String key, String value) {
    }

    /** No Adjust server answers here, so there is no Adjust id. */
    public static String getAdid() {
        return null;
    }

    public static AdjustInstance getDefaultInstance() {
        return AdjustInstance.DEFAULT;
    }

    public static void onResume() {
    }

    public static void onPause() {
    }
}
