/* Stand-in for the MoPub SDK fork the ads module was built on (com.mopub.*): no network, no fill. */
package com.mopub.mobileads;

public final class MoPubRewardedVideoManager {
    private MoPubRewardedVideoManager() {}

    /** The fork's hook that closes a rewarded ad still on screen; none ever shows here. */
    public static void closeShowingAd() {}
}
