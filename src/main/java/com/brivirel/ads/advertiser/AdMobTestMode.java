package com.brivirel.ads.advertiser;

/**
 * Whether AdMob requests are made as test requests; switched on by the optimizer's test mode.
 */
public final class AdMobTestMode {

    private static volatile boolean enabled;

    private AdMobTestMode() {
    }

    public static void setEnabled(boolean enabled) {
        AdMobTestMode.enabled = enabled;
    }

}
