/*
 * Fetches the optimizer's remote JSON config on the IntentService worker thread, lays it over the
 * values last saved in default SharedPreferences, and publishes the outcome. loadConfig packs the
 * URL and a start time into an Intent. onHandleIntent unpacks them into the callStartTimestamp
 * field and calls fetchConfig. fetchConfig first rebuilds every setting from preferences, then
 * sends a conditional GET using the stored ETag; on a new 200 body it overwrites both the local
 * values and the saved preferences, key by key. It builds an OptimizerConfig from the result,
 * copies it into the shared singleton only when it differs, and sends a local broadcast saying
 * whether anything changed and how long the round trip took.
 */
package com.mopub.optimizer;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadOptimizerConfigService extends IntentService {

    @Deprecated
    public static final String OPTIMIZER_CONFIG_LOADED_ACTION = "com.brivirel.ads.advertiser.base.OPTIMIZER_CONFIG_LOADED_ACTION";
    /**
     * Broadcast when the computed values differ from the singleton and have just been copied into
     * it.
     */
    public static final String OPTIMIZER_CONFIG_UPDATED_ACTION = "com.brivirel.ads.advertiser.base.OPTIMIZER_CONFIG_UPDATED_ACTION";
    /**
     * Broadcast when the computed values equal the singleton, which also covers a failed or 304
     * request whose saved preferences already match it.
     */
    public static final String OPTIMIZER_CONFIG_HAS_NO_UPDATES_ACTION = "com.brivirel.ads.advertiser.base.OPTIMIZER_CONFIG_HAS_NO_UPDATES_ACTION";
    /**
     * Long extra on both broadcasts: milliseconds from loadConfig to the end of fetchConfig.
     */
    public static final String DURATION_PARAM = "loadingDuration";

    /**
     * The only action onHandleIntent acts on; an intent with any other non-null action falls
     * through the switch and does nothing.
     */
    private static final String LOAD_AD_CONFIG_ACTION = "com.brivirel.ads.advertiser.base.LOAD_AD_CONFIG";

    public static final String AD_CONFIG_URL = "AD_CONFIG_URL";
    public static final String CALL_START_TIMESTAMP = "CALL_START_TIMESTAMP";

    /**
     * Set from each intent just before fetchConfig runs. IntentService handles queued intents one
     * at a time on one worker thread, so a request's value is not replaced while that request is
     * still in progress.
     */
    private long callStartTimestamp;

    /**
     * The timestamp is taken here on the caller's side, so the reported duration includes the time
     * the intent waited in the service queue.
     */
    public static void loadConfig(Context context, String defaultUrl) {
        Intent intent = new Intent(context, LoadOptimizerConfigService.class);
        intent.setAction(LOAD_AD_CONFIG_ACTION);
        intent.putExtra(AD_CONFIG_URL, defaultUrl);
        intent.putExtra(CALL_START_TIMESTAMP, System.currentTimeMillis());
        context.startService(intent);
    }

    /**
     * IntentService uses this name for its worker thread.
     */
    public LoadOptimizerConfigService() {
        super(LoadOptimizerConfigService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Log.isLoggable("Optimizer", Log.DEBUG)) {
            Log.d("Optimizer", "LoadConfigService - onCreate");
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (Log.isLoggable("Optimizer", Log.DEBUG)) {
            Log.d("Optimizer", "LoadConfigService - onHandleIntent");
        }
        if (intent != null) {
            final String action = intent.getAction();
            switch (action) {
                case LOAD_AD_CONFIG_ACTION:
                    final String url = intent.getStringExtra(AD_CONFIG_URL);
                    // A missing extra gives 0, and the reported duration then equals the current
                    // epoch time rather than an elapsed interval.
                    callStartTimestamp = intent.getLongExtra(CALL_START_TIMESTAMP, 0);
                    fetchConfig(url);
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        if (Log.isLoggable("Optimizer", Log.DEBUG)) {
            Log.d("Optimizer", "LoadConfigService - onDestroy");
        }
        super.onDestroy();
    }

    private void fetchConfig(final String url) {
        // Every setting starts from its last saved preference, falling back to OptimizerConfig's
        // defaults, so a failed or unchanged fetch still yields a complete config.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isOptimizingEnabled = prefs.getBoolean("is_enabled", OptimizerConfig.IS_OPTIMIZING_ENABLED);
        boolean isViewabilityEnabled = prefs.getBoolean("viewability", OptimizerConfig.IS_VIEWABILITY_ENABLED);
        boolean isBiddingEnabled = prefs.getBoolean("bidding", OptimizerConfig.IS_BIDDING_ENABLED);
        // Stored already in milliseconds; the seconds-to-milliseconds conversion happens only on
        // values read from the response.
        long defaultPreCacheInterval = prefs.getLong("default_banner_preload_interval", OptimizerConfig.PRE_CACHE_TIME_MILLISECONDS);
        String preCacheIntervalByCountry = prefs.getString("banner_preload_interval_by_country", null);
        String bannerRefreshIntervalsStr = prefs.getString("banner_refresh_intervals", null);
        Map<String, Long> preCacheIntervalByCountryMap = null;
        Map<String, Long> bannerRefreshIntervalsMap = null;
        boolean isQuickBannerEnabled = prefs.getBoolean("qb_is_enabled", OptimizerConfig.IS_QUICK_BANNER_ENABLED);
        String quickBannerPhoneKey = prefs.getString("qb_phone_adunit", null);
        String quickBannerTabletKey = prefs.getString("qb_tablet_adunit", null);
        long defaultQuickBannerLimit = prefs.getLong("qb_default_loading_time_limit", OptimizerConfig.QUICK_BANNER_TIME_LIMIT_MILLISECONDS);
        String quickBannerLimitsByCountry = prefs.getString("qb_loading_time_limit_by_country", null);
        Map<String, Long> countryQuickBannerLimits = null;
        // Each map has its own try block, so a malformed one leaves only that map null.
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

        // The saved ETag makes the GET conditional, so the server can answer 304 with no body.
        final String oldETag = prefs.getString("ETag", null);
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            if (oldETag != null) {
                urlConnection.setRequestProperty("If-None-Match", oldETag);
            }
            // Reading a header opens the connection, so every request property has to be set
            // before this line.
            final String newETag = urlConnection.getHeaderField("ETag");
            // Any status other than 200, 304 included, skips parsing and keeps the values read
            // from preferences; only a 304 is logged.
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    if (Log.isLoggable("Optimizer", Log.DEBUG)) {
                        Log.d("Optimizer", "LoadConfigService - skip. Config not modified");
                    }
                }
            } else if (oldETag != null && newETag != null && newETag.equals(oldETag)) {
                if (Log.isLoggable("Optimizer", Log.DEBUG)) {
                    Log.d("Optimizer", "LoadConfigService - skip same ETag: " + newETag);
                }
            } else {
                // The new ETag, which may be null, is staged first. All staged edits are written
                // together by apply() below, even when JSON handling stops partway.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("ETag", newETag);

                final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                final StringBuilder stringBuilder = new StringBuilder();
                String line = null;
                try {
                    // readLine drops line terminators, so the joined text has no newlines, which
                    // JSON parsing does not need.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }
                } finally {
                    bufferedReader.close();
                }
                try {
                    final JSONObject jsonObject = new JSONObject(stringBuilder.toString());
                    if (Log.isLoggable("Optimizer", Log.DEBUG)) {
                        Log.d("Optimizer", "LoadConfigService - Config: " + jsonObject);
                    }
                    // Each key is optional: when it is present it replaces both the local value
                    // and its preference, and absent keys keep their saved values. Flags arrive as
                    // integers and only 1 means enabled, so 0, 2 and -1 all disable.
                    if (jsonObject.has("is_enabled")) {
                        isOptimizingEnabled = jsonObject.getInt("is_enabled") == 1;
                        editor.putBoolean("is_enabled", isOptimizingEnabled);
                    }
                    if (jsonObject.has("viewability")) {
                        isViewabilityEnabled = jsonObject.getInt("viewability") == 1;
                        editor.putBoolean("viewability", isViewabilityEnabled);
                    }
                    if (jsonObject.has("bidding")) {
                        isBiddingEnabled = jsonObject.getInt("bidding") == 1;
                        editor.putBoolean("bidding", isBiddingEnabled);
                    }
                    if (jsonObject.has("default_banner_preload_interval")) {
                        // The response gives seconds, possibly fractional, and milliseconds are
                        // stored: 2.5 becomes 2500, and the cast drops any part below a
                        // millisecond, so 0.0019 becomes 1.
                        defaultPreCacheInterval = (long)(jsonObject.getDouble("default_banner_preload_interval") * 1000);
                        editor.putLong("default_banner_preload_interval", defaultPreCacheInterval);
                    }
                    if (jsonObject.has("banner_preload_interval_by_country")) {
                        // Kept as raw JSON text so that both this method and loadFromPreferences
                        // can parse it again later.
                        final String prefIntervalsByCountry = jsonObject.getString("banner_preload_interval_by_country");
                        editor.putString("banner_preload_interval_by_country", prefIntervalsByCountry);
                        preCacheIntervalByCountry = prefIntervalsByCountry;
                    }
                    // Parses the possibly replaced string. A failure is caught here and keeps the
                    // map parsed from the saved string, so the keys after it are still read.
                    try {
                        if (preCacheIntervalByCountry != null) {
                            preCacheIntervalByCountryMap = JsonLongMapParser.parse(new JSONObject(preCacheIntervalByCountry));
                        }
                    } catch (JSONException e) {
                        if (Log.isLoggable("Optimizer", Log.ERROR)) {
                            Log.e("Optimizer", e.getMessage(), e);
                        }
                    }
                    if (jsonObject.has("banner_refresh_intervals")) {
                        final String bannerRefreshIntervals = jsonObject.getString("banner_refresh_intervals");
                        editor.putString("banner_refresh_intervals", bannerRefreshIntervals);
                        bannerRefreshIntervalsStr = bannerRefreshIntervals;
                    }
                    // No local catch here: a parse failure jumps to the outer catch and skips the
                    // quick_banner block, but edits already staged are still applied.
                    if (bannerRefreshIntervalsStr != null) {
                        bannerRefreshIntervalsMap = JsonLongMapParser.parse(new JSONObject(bannerRefreshIntervalsStr));
                    }
                    // All quick banner settings come nested in this one object; without it, every
                    // one of them keeps its saved value.
                    if (jsonObject.has("quick_banner")) {
                        JSONObject qbObject = jsonObject.getJSONObject("quick_banner");
                        if (qbObject.has("qb_is_enabled")) {
                            isQuickBannerEnabled = qbObject.getInt("qb_is_enabled") == 1;
                            editor.putBoolean("qb_is_enabled", isQuickBannerEnabled);
                        }
                        if (qbObject.has("qb_phone_adunit")) {
                            quickBannerPhoneKey = qbObject.getString("qb_phone_adunit");
                            editor.putString("qb_phone_adunit", quickBannerPhoneKey);
                        }
                        if (qbObject.has("qb_tablet_adunit")) {
                            quickBannerTabletKey = qbObject.getString("qb_tablet_adunit");
                            editor.putString("qb_tablet_adunit", quickBannerTabletKey);
                        }
                        if (qbObject.has("qb_default_loading_time_limit")) {
                            // Same seconds-to-milliseconds conversion as the preload interval,
                            // e.g. 1.5 becomes 1500.
                            defaultQuickBannerLimit = (long)(qbObject.getDouble("qb_default_loading_time_limit") * 1000);
                            editor.putLong("qb_default_loading_time_limit", defaultQuickBannerLimit);
                        }
                        if (qbObject.has("qb_loading_time_limit_by_country")) {
                            final String prefLimitsByCountry = qbObject.getString("qb_loading_time_limit_by_country");
                            editor.putString("qb_loading_time_limit_by_country", prefLimitsByCountry);
                            quickBannerLimitsByCountry = prefLimitsByCountry;
                        }
                        // This map is parsed again only when the response has a quick_banner
                        // object; otherwise the map parsed from preferences at the top is kept.
                        if (quickBannerLimitsByCountry != null) {
                            countryQuickBannerLimits = JsonLongMapParser.parse(new JSONObject(quickBannerLimitsByCountry));
                        }
                    }
                } catch (JSONException e) {
                    if (Log.isLoggable("Optimizer", Log.ERROR)) {
                        Log.e("Optimizer", e.getMessage(), e);
                    }
                }
                editor.apply();
            }
        } catch (IOException e) {
            if (Log.isLoggable("Optimizer", Log.ERROR)) {
                Log.e("Optimizer", e.getMessage(), e);
            }
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }


        // A separate instance is built for comparison. equals also checks locale, which this
        // instance takes from the current default locale.
        OptimizerConfig result = new OptimizerConfig();
        result.setOptimizingEnabled(isOptimizingEnabled);
        result.setViewabilityEnabled(isViewabilityEnabled);
        result.setBiddingEnabled(isBiddingEnabled);
        result.setDefaultPreCacheInterval(defaultPreCacheInterval);
        result.setCountryIntervals(preCacheIntervalByCountryMap);
        result.setBannerRefreshIntervals(bannerRefreshIntervalsMap);
        result.setQuickBannerEnabled(isQuickBannerEnabled);
        result.setQuickBannerPhoneKey(quickBannerPhoneKey);
        result.setQuickBannerTabletKey(quickBannerTabletKey);
        result.setDefaultQuickBannerLimit(defaultQuickBannerLimit);
        result.setCountryQuickBannerLimits(countryQuickBannerLimits);
        if (Log.isLoggable("Optimizer", Log.DEBUG)) {
            Log.d("Optimizer", "LoadConfigService - result: " + result.toString());
        }

        Intent intent = new Intent();
        // On equality nothing is copied. Otherwise every field except locale is set on the
        // singleton, and the viewability and bidding setters also pass their flags to the SDK.
        if (OptimizerConfig.getInstance().equals(result)) {
            if (Log.isLoggable("Optimizer", Log.DEBUG)) {
                Log.d("Optimizer", "LoadConfigService - config has not been updated");
            }
            intent.setAction(OPTIMIZER_CONFIG_HAS_NO_UPDATES_ACTION);
        } else {
            // update the shared optimizer config
            OptimizerConfig instance = OptimizerConfig.getInstance();
            instance.setOptimizingEnabled(isOptimizingEnabled);
            instance.setViewabilityEnabled(isViewabilityEnabled);
            instance.setBiddingEnabled(isBiddingEnabled);
            instance.setDefaultPreCacheInterval(defaultPreCacheInterval);
            instance.setCountryIntervals(preCacheIntervalByCountryMap);
            instance.setBannerRefreshIntervals(bannerRefreshIntervalsMap);
            instance.setQuickBannerEnabled(isQuickBannerEnabled);
            instance.setQuickBannerPhoneKey(quickBannerPhoneKey);
            instance.setQuickBannerTabletKey(quickBannerTabletKey);
            instance.setDefaultQuickBannerLimit(defaultQuickBannerLimit);
            instance.setCountryQuickBannerLimits(countryQuickBannerLimits);
            if (Log.isLoggable("Optimizer", Log.DEBUG)) {
                Log.d("Optimizer", "LoadConfigService - config has been updated");
            }
            intent.setAction(OPTIMIZER_CONFIG_UPDATED_ACTION);
        }
        // Elapsed milliseconds since loadConfig: started at 1000 and finished at 1350 gives 350.
        intent.putExtra(DURATION_PARAM, System.currentTimeMillis() - callStartTimestamp);
        // A LocalBroadcastManager broadcast reaches only receivers registered within this app's
        // process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
