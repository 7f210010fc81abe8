package com.brivirel.billing;

import com.brivirel.b.core.SubscriptionReporter;

import java.util.List;

/**
 * What the billing services work with: the app token and environment of the subscription posts,
 * the store licence key, the products to check and who hears the results. Unset, it has no
 * products and no reporter, so the services find nothing to do.
 */
public class BillingSettings {

    private String appToken;
    private boolean sandbox;
    private String licenseKey;
    private List<String> productIds;
    private SubscriptionReporter reporter;

    public BillingSettings(String appToken, boolean sandbox, String licenseKey, List<String> productIds,
                           SubscriptionReporter reporter) {
        this.appToken = appToken;
        this.sandbox = sandbox;
        this.licenseKey = licenseKey;
        this.productIds = productIds;
        this.reporter = reporter;
    }

    public String getAppToken() {
        return appToken;
    }

    public boolean isSandbox() {
        return sandbox;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public List<String> getProductIds() {
        return productIds;
    }

    public SubscriptionReporter getReporter() {
        return reporter;
    }
}
