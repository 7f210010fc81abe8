/* Stand-in for the Smaato SDK entry point (the ad network is not rebuilt; no fill). */
package com.smaato.sdk.core;

import android.app.Application;

public final class SmaatoSdk {
    private SmaatoSdk() {}

    public static void init(Application application, Config config, String publisherId) {}

    public static void setGPSEnabled(boolean enabled) {}

}
