/* Stand-in for the Amazon Mobile Ads SDK request options (the ad network is not rebuilt; no fill). */
package com.amazon.device.ads;

public class AdTargetingOptions {
    public AdTargetingOptions enableGeoLocation(boolean enabled) {
        return this;
    }
}
