/* Stand-in for the Verizon Ads SDK entry point (the ad network is not rebuilt; no fill). */
package com.verizon.ads;

import java.util.Collections;
import java.util.Map;

public final class VASAds {
    private static Map<String, Object> privacyData = Collections.emptyMap();
    private static boolean locationEnabled;

    private VASAds() {}

    public static void setPrivacyData(Map<String, Object> data) {
        privacyData = data;
    }

    public static void setLocationEnabled(boolean enabled) {
        locationEnabled = enabled;
    }

    public static void setLogLevel(int level) {}
}
