/*
 * Keeps AM3's per-app values in the private "am3_settings" preferences, reached through one lazily
 * built instance. SessionStats reads the session number and download flag from it and starts
 * sessions through it; the first launch time is written on its first read.
 */
package com.brivirel.am3.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivirel.am3.internal.AppHolder;

/**
 * AM3's stored values: the number of the current session and the first launch time.
 */
public class AmSettings {

    private static AmSettings instance;

    private final SharedPreferences prefs;

    private AmSettings(Context context) {
        prefs = context.getSharedPreferences("am3_settings", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads can't each build an instance; AppHolder must already hold the
     * application, because its context opens the preferences.
     */
    public static synchronized AmSettings getInstance() {
        if (instance == null) {
            instance = new AmSettings(AppHolder.getApplication());
        }
        return instance;
    }

    public int getSessionId() {
        return prefs.getInt("session_id", 0);
    }

    /**
     * Starts the next session and returns its number.
     */
    public int startSession() {
        // With nothing stored the first session is 1 (0 + 1), and a stored 4 gives 5. apply writes
        // in the background, so the caller gets the computed number rather than a re-read.
        int sessionId = getSessionId() + 1;
        prefs.edit().putInt("session_id", sessionId).apply();
        return sessionId;
    }

    public long getFirstLaunchTime() {
        long time = prefs.getLong("first_launch", 0);
        // 0 means no time is stored yet: the first call records the current time, and later calls
        // return that same time.
        if (time == 0) {
            time = System.currentTimeMillis();
            prefs.edit().putLong("first_launch", time).apply();
        }
        return time;
    }

    public boolean isDownloadReported() {
        return prefs.getBoolean("download_reported", false);
    }

    public void setDownloadReported(boolean reported) {
        prefs.edit().putBoolean("download_reported", reported).apply();
    }
}
