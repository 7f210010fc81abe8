/*
 * Holds the optimizer settings in one lazily created, process-wide instance that ad code reads and
 * the loading service writes. On its first call, loadConfig restores saved values from default
 * SharedPreferences, then starts the service for a network refresh, which later overwrites fields
 * through the setters. Interval and limit lookups use a per-country value keyed by the device's
 * country code and fall back to a default. equals and hashCode cover every setting plus the
 * locale, so the service can tell whether a fetched config changes anything.
 */
package com.mopub.optimizer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.brivirel.ads.advertiser.AdType;
import com.mopub.common.ExternalViewabilitySessionManager;
import com.mopub.common.MoPub;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OptimizerConfig {

    /**
     * Defaults for the settings, used whenever no saved preference or server value exists.
     */
    public static final boolean IS_OPTIMIZING_ENABLED = true;
    public static final boolean IS_VIEWABILITY_ENABLED = true;
    public static final boolean IS_BIDDING_ENABLED = true;
    /**
     * Milliseconds, the same unit the service stores after converting the server's seconds.
     */
    public static final int PRE_CACHE_TIME_MILLISECONDS = 5000;
    public static final boolean IS_QUICK_BANNER_ENABLED = true;
    public static final int QUICK_BANNER_TIME_LIMIT_MILLISECONDS = 5000;

    private boolean viewabilityEnabled = IS_VIEWABILITY_ENABLED;
    private boolean biddingEnabled = IS_BIDDING_ENABLED;
    private boolean optimizingEnabled = IS_OPTIMIZING_ENABLED;
    private long defaultPreCacheInterval = PRE_CACHE_TIME_MILLISECONDS;
    private Map<String, Long> countryIntervals;
    private Map<String, Long> bannerRefreshIntervals;
    private boolean quickBannerEnabled = IS_QUICK_BANNER_ENABLED;
    private String quickBannerPhoneKey;
    private String quickBannerTabletKey;
    private long defaultQuickBannerLimit = QUICK_BANNER_TIME_LIMIT_MILLISECONDS;
    private Map<String, Long> countryQuickBannerLimits;
    /**
     * Country part of the default locale, taken at construction (e.g. "US"), used as the key into
     * both per-country maps.
     */
    private String locale;
    /**
     * Makes loadConfig read saved preferences only on its first call in the process.
     */
    private volatile static boolean preferencesPending = true;
    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed object to
     * other threads.
     */
    private volatile static OptimizerConfig instance;


    /**
     * Package-private: the service builds separate instances with it for comparison, while other
     * code goes through getInstance.
     */
    OptimizerConfig() {
        this.locale = Locale.getDefault().getCountry();
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two racing threads from each creating one.
     */
    public static OptimizerConfig getInstance() {
        if (instance == null) {
            synchronized (OptimizerConfig.class) {
                if (instance == null) {
                    instance = new OptimizerConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Saved values are applied synchronously before the service starts, so callers see the last
     * known config at once. The fetched config arrives later on the service's worker thread.
     */
    public void loadConfig(Context context, String url) {
        if (preferencesPending) {
            preferencesPending = false;
            loadFromPreferences(context);
        }
        LoadOptimizerConfigService.loadConfig(context, url);
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public boolean isOptimizingEnabled() {
        return optimizingEnabled;
    }

    public void setOptimizingEnabled(boolean optimizingEnabled) {
        this.optimizingEnabled = optimizingEnabled;
    }

    public boolean isViewabilityEnabled() {
        return viewabilityEnabled;
    }

    public void setViewabilityEnabled(boolean viewabilityEnabled) {
        this.viewabilityEnabled = viewabilityEnabled;
        // Only disabling reaches the SDK, for all vendors at once; setting true again changes just
        // the field.
        if (!viewabilityEnabled) {
            MoPub.disableViewability(ExternalViewabilitySessionManager.ViewabilityVendor.ALL);
        }
    }

    public boolean isBiddingEnabled() {
        return biddingEnabled;
    }

    public void setBiddingEnabled(boolean biddingEnabled) {
        this.biddingEnabled = biddingEnabled;
        // Passed to the SDK on every call, whether true or false.
        MoPub.setAdvancedBiddingEnabled(biddingEnabled);
    }

    /**
     * A country entry wins over the default: with locale "US" and map {"US": 3000} this returns
     * 3000, while {"DE": 3000}, an empty map or no map gives defaultPreCacheInterval.
     */
    public long getPreCacheInterval() {
        if (countryIntervals != null &&
                !countryIntervals.isEmpty() &&
                countryIntervals.containsKey(locale)) {
            if (Log.isLoggable("Optimizer", Log.DEBUG)) {
                Log.d("Optimizer", "return pre-cache interval for " + locale);
            }
            return countryIntervals.get(locale);
        }

        return defaultPreCacheInterval;
    }

    /**
     * The map is keyed by adType.getValue(). With no map or no entry, defaultInterval is returned as
     * given, null included.
     */
    public Integer getBannerRefreshInterval(AdType adType, Integer defaultInterval) {
        if (bannerRefreshIntervals != null && bannerRefreshIntervals.containsKey(adType.getValue())) {
            // intValue keeps only the low 32 bits of the long, so a value inside the int range,
            // such as 30, passes unchanged.
            return bannerRefreshIntervals.get(adType.getValue()).intValue();
        }
        return defaultInterval;
    }

    public void setBannerRefreshIntervals(Map<String, Long> bannerRefreshIntervals) {
        this.bannerRefreshIntervals = bannerRefreshIntervals;
    }

    public void setDefaultPreCacheInterval(long defaultPreCacheInterval) {
        this.defaultPreCacheInterval = defaultPreCacheInterval;
    }

    public boolean isQuickBannerEnabled() {
        return quickBannerEnabled;
    }

    public void setQuickBannerEnabled(boolean quickBannerEnabled) {
        this.quickBannerEnabled = quickBannerEnabled;
    }

    public void setCountryIntervals(Map<String, Long> countryIntervals) {
        this.countryIntervals = countryIntervals;
    }

    public void setDefaultQuickBannerLimit(long defaultQuickBannerLimit) {
        this.defaultQuickBannerLimit = defaultQuickBannerLimit;
    }

    public void setCountryQuickBannerLimits(Map<String, Long> countryQuickBannerLimits) {
        this.countryQuickBannerLimits = countryQuickBannerLimits;
    }

    /**
     * Same lookup as getPreCacheInterval, over the quick banner limits map and the default limit.
     */
    public long getQuickBannerLimit() {
        if (countryQuickBannerLimits != null &&
                !countryQuickBannerLimits.isEmpty() &&
                countryQuickBannerLimits.containsKey(locale)) {
            if (Log.isLoggable("Optimizer", Log.DEBUG)) {
                Log.d("Optimizer", "return QB limit for " + locale);
            }
            return countryQuickBannerLimits.get(locale);
        }

        return defaultQuickBannerLimit;
    }

    public String getQuickBannerPhoneKey() {
        return quickBannerPhoneKey;
    }

    public void setQuickBannerPhoneKey(String quickBannerPhoneKey) {
        this.quickBannerPhoneKey = quickBannerPhoneKey;
    }

    public String getQuickBannerTabletKey() {
        return quickBannerTabletKey;
    }

    public void setQuickBannerTabletKey(String quickBannerTabletKey) {
        this.quickBannerTabletKey = quickBannerTabletKey;
    }

    /**
     * Repeats the preference-reading half of the service's fetchConfig with the same keys and
     * defaults; a key changed in one place has to change in the other. Each map is parsed in its
     * own try, so a malformed one stays null.
     */
    private void loadFromPreferences(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isOptimizingEnabled = prefs.getBoolean("is_enabled", IS_OPTIMIZING_ENABLED);
        boolean isViewabilityEnabled = prefs.getBoolean("viewability", IS_VIEWABILITY_ENABLED);
        boolean isBiddingEnabled = prefs.getBoolean("bidding", IS_BIDDING_ENABLED);
        long defaultPreCacheInterval = prefs.getLong("default_banner_preload_interval", PRE_CACHE_TIME_MILLISECONDS);
        final String preCacheIntervalByCountry = prefs.getString("banner_preload_interval_by_country", null);
        final String bannerRefreshIntervalsStr = prefs.getString("banner_refresh_intervals", null);
        Map<String, Long> preCacheIntervalByCountryMap = null;
        Map<String, Long> bannerRefreshIntervalsMap = null;
        boolean isQuickBannerEnabled = prefs.getBoolean("qb_is_enabled", IS_QUICK_BANNER_ENABLED);
        String quickBannerPhoneKey = prefs.getString("qb_phone_adunit", null);
        String quickBannerTabletKey = prefs.getString("qb_tablet_adunit", null);
        long defaultQuickBannerLimit = prefs.getLong("qb_default_loading_time_limit", QUICK_BANNER_TIME_LIMIT_MILLISECONDS);
        final String quickBannerLimitsByCountry = prefs.getString("qb_loading_time_limit_by_country", null);
        Map<String, Long> countryQuickBannerLimits = null;
        try {
            if (preCacheIntervalByCountry != null) {
                preCacheIntervalByCountryMap = JsonLongMapParser.parse(new JSONObject(preCacheIntervalByCountry));
            }
        } catch (JSONException e) {
            if (Log.isLoggable("Optimizer", Log.ERROR)) {
                Log.e("Optimizer", e.getMessage(), e);
            }
        }
        try {
            if (quickBannerLimitsByCountry != null) {
                countryQuickBannerLimits = JsonLongMapParser.parse(new JSONObject(quickBannerLimitsByCountry));
            }
        } catch (JSONException e) {
            if (Log.isLoggable("Optimizer", Log.ERROR)) {
                Log.e("Optimizer", e.getMessage(), e);
            }
        }
        try {
            if (bannerRefreshIntervalsStr != null) {
                bannerRefreshIntervalsMap = JsonLongMapParser.parse(new JSONObject(bannerRefreshIntervalsStr));
            }
        } catch (JSONException e) {
            if (Log.isLoggable("Optimizer", Log.ERROR)) {
                Log.e("Optimizer", e.getMessage(), e);
            }
        }

        // Goes through the setters, so the restored viewability and bidding flags also reach the
        // SDK.
        this.setOptimizingEnabled(isOptimizingEnabled);
        this.setViewabilityEnabled(isViewabilityEnabled);
        this.setBiddingEnabled(isBiddingEnabled);
        this.setDefaultPreCacheInterval(defaultPreCacheInterval);
        this.setCountryIntervals(preCacheIntervalByCountryMap);
        this.setBannerRefreshIntervals(bannerRefreshIntervalsMap);
        this.setQuickBannerEnabled(isQuickBannerEnabled);
        this.setQuickBannerPhoneKey(quickBannerPhoneKey);
        this.setQuickBannerTabletKey(quickBannerTabletKey);
        this.setDefaultQuickBannerLimit(defaultQuickBannerLimit);
        this.setCountryQuickBannerLimits(countryQuickBannerLimits);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so an instance of a subclass never equals a plain
        // OptimizerConfig.
        if (o == null || getClass() != o.getClass()) return false;

        OptimizerConfig config = (OptimizerConfig) o;

        if (viewabilityEnabled != config.viewabilityEnabled) return false;
        if (biddingEnabled != config.biddingEnabled) return false;
        if (optimizingEnabled != config.optimizingEnabled) return false;
        if (defaultPreCacheInterval != config.defaultPreCacheInterval) return false;
        if (countryIntervals != null ? !countryIntervals.equals(config.countryIntervals) : config.countryIntervals != null) return false;
        if (bannerRefreshIntervals != null ? !bannerRefreshIntervals.equals(config.bannerRefreshIntervals) : config.bannerRefreshIntervals != null) return false;
        if (quickBannerEnabled != config.quickBannerEnabled) return false;
        if (defaultQuickBannerLimit != config.defaultQuickBannerLimit) return false;
        if (countryQuickBannerLimits != null ? !countryQuickBannerLimits.equals(config.countryQuickBannerLimits) : config.countryQuickBannerLimits != null) return false;
        if (quickBannerPhoneKey != null ? !quickBannerPhoneKey.equals(config.quickBannerPhoneKey) : config.quickBannerPhoneKey != null) return false;
        if (quickBannerTabletKey != null ? !quickBannerTabletKey.equals(config.quickBannerTabletKey) : config.quickBannerTabletKey != null) return false;
        // Locale is compared too, so two configs with identical settings but different country
        // codes are unequal.
        return locale != null ? locale.equals(config.locale) : config.locale == null;

    }

    @Override
    public int hashCode() {
        int result = (viewabilityEnabled ? 1 : 0);
        result = 31 * result + (biddingEnabled ? 1 : 0);
        result = 31 * result + (optimizingEnabled ? 1 : 0);
        // Folds the long's high and low 32 bits into one int, as Long.hashCode does; 5000 has zero
        // high bits, so it contributes 5000.
        result = 31 * result + (int) (defaultPreCacheInterval ^ (defaultPreCacheInterval >>> 32));
        result = 31 * result + (countryIntervals != null ? countryIntervals.hashCode() : 0);
        result = 31 * result + (bannerRefreshIntervals != null ? bannerRefreshIntervals.hashCode() : 0);
        result = 31 * result + (quickBannerEnabled ? 1 : 0);
        result = 31 * result + (int) (defaultQuickBannerLimit ^ (defaultQuickBannerLimit >>> 32));
        result = 31 * result + (countryQuickBannerLimits != null ? countryQuickBannerLimits.hashCode() : 0);
        result = 31 * result + (quickBannerPhoneKey != null ? quickBannerPhoneKey.hashCode() : 0);
        result = 31 * result + (quickBannerTabletKey != null ? quickBannerTabletKey.hashCode() : 0);
        result = 31 * result + (locale != null ? locale.hashCode() : 0);
        return result;
    }
}
