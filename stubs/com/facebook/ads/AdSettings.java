/* Stand-in for Facebook Audience Network's AdSettings (the ad network is not rebuilt; no fill). */
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceIdHash) {}
}
