package com.brivirel.coloring_book.ads.appboy;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.iid.FirebaseInstanceId;

/**
 * Registers the device's push token for Appboy (Braze) messages and keeps the registered token.
 */
public final class AppboyManager {

    private static final String PREFS = "appboy_push";
    private static final String KEY_TOKEN = "registered_token";

    private static final AppboyManager INSTANCE = new AppboyManager();

    private SharedPreferences prefs;

    private AppboyManager() {
    }

    public static AppboyManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerPush(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null) {
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
    }

    public synchronized void unregisterPush() {
        if (prefs != null) {
            prefs.edit().remove(KEY_TOKEN).apply();
        }
    }

    /**
     * Keeps the relaxing sound the user picked, as the user's attribute for Appboy messages.
     */
    public synchronized void onSoundSelected(String soundId) {
        if (prefs != null) {
            prefs.edit().putString("selected_sound", soundId).apply();
        }
    }

    /**
     * Keeps the drawer entry the user opened last, as the user's attribute for Appboy messages.
     */
    public synchronized void logNavItemSelected(String title) {
        if (prefs != null) {
            prefs.edit().putString("last_nav_item", title).apply();
        }
    }
}
