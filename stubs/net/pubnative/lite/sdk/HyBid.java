/* Stand-in for PubNative's HyBid SDK entry point (the ad network is not rebuilt; no fill). */
package net.pubnative.lite.sdk;

import android.app.Application;

public final class HyBid {
    private static final UserDataManager userDataManager = new UserDataManager();
    private static final HyBidLocationManager locationManager = new HyBidLocationManager();

    private HyBid() {}

    public static void initialize(String appToken, Application application) {}

    public static UserDataManager getUserDataManager() {
        return userDataManager;
    }

    public static HyBidLocationManager getLocationManager() {
        return locationManager;
    }

    public static void setTestMode(boolean enabled) {}
}
