package com.brivirel.billing.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivirel.android.AppContext;

/**
 * Keeps the hash of the data that the billing services last posted, so unchanged data is not
 * posted again, and the LD track id sent with it.
 */
public final class PostedDataStore {

    private static PostedDataStore instance;
    private final SharedPreferences prefs;

    private PostedDataStore(Context context) {
        prefs = context.getSharedPreferences("billing_posted_data", Context.MODE_PRIVATE);
    }

    public static synchronized PostedDataStore getInstance() {
        if (instance == null) {
            instance = new PostedDataStore(AppContext.INSTANCE.getApp());
        }
        return instance;
    }

    public String getLastHash() {
        return prefs.getString("last_hash", null);
    }

    public void saveHash(String hash) {
        prefs.edit().putString("last_hash", hash).apply();
    }

    public String getLdTrackId() {
        return prefs.getString("ld_track_id", null);
    }
}
