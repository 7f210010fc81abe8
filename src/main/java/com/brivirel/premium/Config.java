package com.brivirel.premium;

import com.brivirel.premium.core.CheckResult;

/**
 * Settings of the premium check: what to check, the store licence key, the app token and
 * environment of the subscription posts, and who hears the result. Without a listener
 * PremiumService has no one to tell and stops.
 */
public class Config {

    /** Hears each premium check. */
    public interface PremiumListener {
        void onPremiumChecked(CheckResult result);
    }

    private final CheckMode mode;
    private final String licenseKey;
    private final String appToken;
    private final boolean sandbox;
    private final PremiumListener premiumListener;

    public Config(CheckMode mode, String licenseKey, String appToken, boolean sandbox, PremiumListener premiumListener) {
        this.mode = mode;
        this.licenseKey = licenseKey;
        this.appToken = appToken;
        this.sandbox = sandbox;
        this.premiumListener = premiumListener;
    }

    public CheckMode getMode() {
        return mode;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public String getAppToken() {
        return appToken;
    }

    public boolean isSandbox() {
        return sandbox;
    }

    public PremiumListener getPremiumListener() {
        return premiumListener;
    }
}
