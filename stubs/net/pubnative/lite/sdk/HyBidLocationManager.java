/* Stand-in for PubNative's location manager (the ad network is not rebuilt; no fill). */
package net.pubnative.lite.sdk;

public class HyBidLocationManager {
    private boolean updating;

    public void startLocationUpdates() {
        updating = true;
    }

    public void stopLocationUpdates() {
        updating = false;
    }
}
