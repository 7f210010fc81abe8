package com.brivirel.ads.advertiser;

/**
 * Ad formats, each carrying the string sent as the adType parameter of tracking events.
 */
public enum AdType {
    BANNER("banner"),
    INTERSTITIAL("intersitial"),
    NATIVE("native"),
    REWARDED("reward_video");

    String mValue;

    public String getValue() {
        return mValue;
    }

    AdType(String value) {
        mValue = value;
    }
}
