/*
 * Maps mediation adapter class names and network keys to ad networks, so analytics events can be
 * tagged with the network that served an ad. Each constant holds a key and up to four adapter
 * class names, one per ad format. Every class-name lookup strips the package and any nested-class
 * suffix, then compares case-insensitively in declaration order. Each lookup falls back to MOPUB
 * when nothing matches.
 */
package com.brivirel.ads.advertiser;

public enum AdNetwork {
    MOPUB("mopub", "", "", "MoPubStaticNativeAd", "MoPubRewardedVideo"),
    MOPUB_HTML("mopub_html", "HtmlBanner", "HtmlInterstitial"),
    MOPUB_MRAID("mopub_mraid", "MraidBanner", "MraidInterstitial"),
    VERIZON("Verizon", "VerizonBanner", "VerizonInterstitial", "", "VungleRewardedVideo"),
    ADMOB("admob", "GooglePlayServicesBanner", "GooglePlayServicesInterstitial", "GooglePlayServicesNative", "GooglePlayServicesRewardedVideo"),
    FACEBOOK("Facebook", "FacebookBanner", "FacebookInterstitial", "FacebookNative", "FacebookRewardedVideo"),
    A9("a9", "AmazonAd", "AmazonAdInterstitial"),
    UNITY("applifier", "UnityBanner", "UnityInterstitial", "", "UnityRewardedVideo"),
    SMAATO("smaato", "SMAMoPubSmaatoBannerAdapter", "SMAMoPubSmaatoInterstitialAdapter", "", "SMAMoPubSmaatoRewardedVideoAdapter"),
    SMAATO_MULTI("smaato", "", "SomaMopubMultiFormatInterstitialAdapter", "", ""),
    SMAATO_VIDEO("smaato", "", "SomaMopubVideoAdapter", "", ""),
    FYBER("Fyber", "FyberBanner", "FyberInterstitial", "", ""),
    APPNEXT_FULLSCREEN("appnext", "", "AppnextFullScreenVideo", "", ""),
    PUBNATIVE("pubnative", "HyBidMediationBannerCustomEvent", "HyBidMediationInterstitialCustomEvent", "", ""),
    MOBFOX("mobfox", "MoPubBannerAdapter", "MoPubInterstitialAdapter", "MoPubNativeAdAdapter", "");

    private String mValue;
    private String mBannerClassName;
    private String mInterClassName;
    private String mNativeClassName;
    private String mRewardedClassName;

    /**
     * The shorter constructors fill missing class names with empty strings rather than null. Every
     * getter therefore returns a non-null value, and the lookups can call equalsIgnoreCase on each
     * constant.
     */
    AdNetwork(String value) {
        this(value, "", "");
    }

    AdNetwork(String value, String banner, String inter) {
        this(value, banner, inter, "", "");
    }

    AdNetwork(String value, String banner, String inter, String nativeClass, String rewardedClass) {
        this.mValue = value;
        mBannerClassName = banner;
        mInterClassName = inter;
        mNativeClassName = nativeClass;
        mRewardedClassName = rewardedClass;
    }

    private static String extractClassName(String className) {
        if (className == null) return null;
        // Keeps the text after the last dot and before the first "$"; for example,
        // "com.a.FacebookBanner$Listener" becomes "FacebookBanner".
        return className.substring(className.lastIndexOf(".") + 1, className.contains("$") ? className.indexOf("$") : className.length());
    }

    public static AdNetwork getByBannerClassName(String className) {
        className = extractClassName(className);
        // Order matters here. MOPUB comes first and has an empty banner name, so a name that
        // strips to an empty string resolves to MOPUB, as does null, which matches nothing.
        for (AdNetwork adn : values()) {
            if (adn.getBannerClassName().equalsIgnoreCase(className)) {
                return adn;
            }
        }
        return MOPUB;
    }

    public static AdNetwork getByInterClassName(String className) {
        className = extractClassName(className);
        for (AdNetwork adn : values()) {
            if (adn.getInterClassName().equalsIgnoreCase(className)) {
                return adn;
            }
        }
        return MOPUB;
    }

    public static AdNetwork getByNativeClassName(String className) {
        className = extractClassName(className);
        // MOPUB has a non-empty native name, unlike its banner and interstitial names. A name that
        // strips to an empty string therefore matches MOPUB_HTML, the first constant with an empty
        // native name. The rewarded lookup behaves the same way.
        for (AdNetwork adn : values()) {
            if (adn.getNativeClassName().equalsIgnoreCase(className)) {
                return adn;
            }
        }
        return MOPUB;
    }

    public static AdNetwork getByRewardedClassName(String className) {
        className = extractClassName(className);
        for (AdNetwork adn : values()) {
            if (adn.getRewardedClassName().equalsIgnoreCase(className)) {
                return adn;
            }
        }
        return MOPUB;
    }

    /**
     * Several constants share the key "smaato". SMAATO is declared first, so getByValue("smaato")
     * always returns it and never SMAATO_MULTI or SMAATO_VIDEO.
     */
    public static AdNetwork getByValue(String value) {
        for (AdNetwork adn : values()) {
            if (adn.getValue().equalsIgnoreCase(value)) {
                return adn;
            }
        }
        return MOPUB;
    }

    public String getBannerClassName() {
        return mBannerClassName;
    }

    public String getInterClassName() {
        return mInterClassName;
    }

    public String getNativeClassName() {
        return mNativeClassName;
    }

    public String getRewardedClassName() {
        return mRewardedClassName;
    }

    public String getValue() {
        return mValue;
    }
}
