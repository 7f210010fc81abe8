package com.brivirel.ads.advertiser.interhelper2;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * Module configuration
 */
@Keep
public class ModuleConfig {

    /**
     * Fields are written only by Builder and the copy constructor. No setters exist on the class
     * itself.
     */
    private String mConfigUrl;
    private String mSessionStartCustomSpot;
    private String mAdUnit;

    public ModuleConfig() {
    }

    /**
     * Copies field by field through the getters. The fields are immutable Strings, so the copy
     * shares their values but not later reassignments.
     */
    private ModuleConfig(@NonNull ModuleConfig config) {
        mConfigUrl = config.getConfigUrl();
        mSessionStartCustomSpot = config.getSessionStartCustomSpot();
        mAdUnit = config.getAdUnit();
    }

    public String getConfigUrl() {
        return mConfigUrl;
    }

    public String getSessionStartCustomSpot() {
        return mSessionStartCustomSpot;
    }

    public String getAdUnit() {
        return mAdUnit;
    }

    /**
     * Each call makes a new Editor holding a fresh copy of the values at that moment.
     */
    @NonNull
    public Editor edit() {
        return new Editor(this);
    }

    /**
     * Used to build module configuration
     */
    public static class Builder {

        /**
         * The Builder writes straight into this one instance, and build() hands back that same
         * object, so setters called after build() still change it.
         */
        ModuleConfig config;

        /**
         * @param configUrl configuration url
         */
        public Builder(String configUrl) {
            this.config = new ModuleConfig();
            config.mConfigUrl = configUrl;
        }

        /**
         * To define the name for non-standard start session custom spot
         *
         * @param sessionStartCustomSpot session start custom spot name
         * @return this builder
         */
        public Builder setSessionStartCustomSpot(String sessionStartCustomSpot) {
            config.mSessionStartCustomSpot = sessionStartCustomSpot;
            return this;
        }

        /**
         * To set ad unit
         *
         * @param adUnit ad unit
         * @return this builder
         */
        public Builder setAdUnit(String adUnit) {
            config.mAdUnit = adUnit;
            return this;
        }

        public ModuleConfig build() {
            return config;
        }
    }

    public static class Editor {

        ModuleConfig original;
        ModuleConfig copy;

        /**
         * Keeps a reference to the original and a separate snapshot copy, so the two can differ
         * after either is changed.
         */
        Editor(ModuleConfig config) {
            original = config;
            copy = new ModuleConfig(config);
        }
    }

}
