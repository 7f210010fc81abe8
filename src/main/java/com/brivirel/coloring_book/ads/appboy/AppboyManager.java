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

    // The older editor's events, kept as the user's attributes for Appboy messages.

    public void onArtworkOpened(String artworkId) {
        putAttribute("last_opened_artwork", artworkId);
    }

    public void onArtworkClosed(String artworkId) {
        putAttribute("last_closed_artwork", artworkId);
    }

    public void trackImageShared(String artworkId) {
        putAttribute("last_shared_artwork", artworkId);
    }

    public void trackSoundStopped(String soundId) {
        putAttribute("last_stopped_sound", soundId);
    }

    public void trackShareOpened() {
        countEvent("share_opened");
    }

    public void trackMarkerSelected() {
        countEvent("marker_selected");
    }

    public void trackPencilSelected() {
        countEvent("pencil_selected");
    }

    public void trackEraserSelected() {
        countEvent("eraser_selected");
    }

    /** Writes the kept attributes out at once. */
    public synchronized void flush() {
        if (prefs != null) {
            prefs.edit().commit();
        }
    }

    private synchronized void putAttribute(String key, String value) {
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    private synchronized void countEvent(String event) {
        if (prefs != null) {
            prefs.edit().putInt(event, prefs.getInt(event, 0) + 1).apply();
        }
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
