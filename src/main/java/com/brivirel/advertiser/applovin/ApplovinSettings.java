package com.brivirel.advertiser.applovin;

/**
 * Whether AppLovin ads are requested as test ads; switched on by the optimizer's test mode.
 */
public final class ApplovinSettings {

    private static volatile boolean testAdsEnabled;

    private ApplovinSettings() {
    }

    public static void setTestAdsEnabled(boolean enabled) {
        testAdsEnabled = enabled;
    }

}
