package com.brivirel.android;

import android.app.Application;

import com.brivirel.android.tracking.filter.Provider;
import com.brivirel.android.tracking.filter.ProviderFilters;
import com.brivirel.android.tracking.filter.StringFilter;

/**
 * Builder that start() hands to BrivirelSdk.init. Only the first started config is used, and
 * listeners hold this same object.
 */
public class SdkConfig {

    private String ldTrackId;
    private String analyticsKey;
    private String adjustToken;
    private ProviderFilters eventRegistry = new ProviderFilters();
    private Application application;

    SdkConfig(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public String getAnalyticsKey() {
        return analyticsKey;
    }

    public String getLdTrackId() {
        return ldTrackId;
    }

    public void start() {
        BrivirelSdk.init(this);
    }

    public SdkConfig setAnalyticsKey(String analyticsKey) {
        this.analyticsKey = analyticsKey;
        return this;
    }

    public SdkConfig setAdjustToken(String adjustToken) {
        this.adjustToken = adjustToken;
        return this;
    }

    public String getAdjustToken() {
        return adjustToken;
    }

    public SdkConfig setLdTrackId(String ldTrackId) {
        this.ldTrackId = ldTrackId;
        return this;
    }

    /**
     * Can still be called after start through BrivirelSdk.updateEventRegistery, which changes the
     * config already in use.
     */
    public SdkConfig addEventRegistry(Provider provider, StringFilter filter) {
        eventRegistry.setFilter(provider, filter);
        return this;
    }

    public ProviderFilters getEventRegistry() {
        return eventRegistry;
    }
}
