/* Stand-in for PubNative's location manager (the ad network is not rebuilt; no fill). */
package net.pubnative.lite.sdk;

public class HyBidLocationManager {
    public void startLocationUpdates() {}

    public void stopLocationUpdates() {}
}
