/* Stand-in for the Verizon Ads SDK entry point (the ad network is not rebuilt; no fill). */
package com.verizon.ads;

import java.util.Map;

public final class VASAds {
    private VASAds() {}

    public static void setPrivacyData(Map<String, Object> data) {}

    public static void setLocationEnabled(boolean enabled) {}

    public static void setLogLevel(int level) {}
}
