/* Stand-in for the Amazon Mobile Ads SDK request options (the ad network is not rebuilt; no fill). */
package com.amazon.device.ads;

public class AdTargetingOptions {
    private boolean geoLocation;

    public AdTargetingOptions enableGeoLocation(boolean enabled) {
        geoLocation = enabled;
        return this;
    }
}
