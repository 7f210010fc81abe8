/*
 * Persists the downloaded ad config JSON and its ETag in the private "ad_config" preferences and
 * rebuilds an AdConfig from them.
 */
package com.brivirel.ads.advertiser.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivirel.ads.advertiser.base.model.AdConfig;

/**
 * Keeps the last downloaded ad config in preferences.
 */
public class AdConfigStore {

    private static final String PREFS = "ad_config";
    private static final String KEY_JSON = "json";
    private static final String KEY_ETAG = "ETag";

    private final SharedPreferences prefs;

    private AdConfigStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static AdConfigStore get(Context context) {
        // Each call makes a new store, but every store reads and writes the same preferences file.
        return new AdConfigStore(context);
    }

    public void save(AdConfig adConfig, Context context) {
        // apply writes in the background; a null ETag removes the stored one, because
        // SharedPreferences treats putString with null as a remove.
        prefs.edit()
                .putString(KEY_JSON, adConfig.getJson())
                .putString(KEY_ETAG, adConfig.getETag())
                .apply();
    }

    /**
     * Null until a config was saved.
     */
    public AdConfig load() {
        final String json = prefs.getString(KEY_JSON, null);
        // The ETag may be null even when JSON exists.
        return json == null ? null : new AdConfig(json, prefs.getString(KEY_ETAG, null));
    }
}
