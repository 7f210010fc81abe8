/* Stand-in for the Amazon Mobile Ads SDK registration (the ad network is not rebuilt; no fill). */
package com.amazon.device.ads;

import android.content.Context;

public final class AdRegistration {
    private AdRegistration() {}

    public static void registerApp(Context context) {}

    public static void setAppKey(String key) {}

    public static void enableTesting(boolean enabled) {}

    public static void enableLogging(boolean enabled) {}
}
