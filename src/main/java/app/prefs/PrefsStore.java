/*
 * A lazily created singleton over one private SharedPreferences file. It stores per-locale help
 * ETags with their save times, plus premium and campaign values. setContext must be called before
 * any other method, since each one reads the stored context.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    private static volatile PrefsStore instance;

    private Context context;

    private PrefsStore() {
    }

    /**
     * Double-checked locking: the volatile field, re-read inside the lock, keeps a single instance
     * across threads.
     */
    public static PrefsStore getInstance() {
        PrefsStore localInstance = instance;
        if (localInstance == null) {
            synchronized (PrefsStore.class) {
                localInstance = instance;
                if (localInstance == null) {
                    instance = localInstance = new PrefsStore();
                }
            }
        }
        return localInstance;
    }


    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }


    protected SharedPreferences getPrefs() {
        return context.getSharedPreferences("com.brivirel.helpmorelib_preferences", Context.MODE_PRIVATE);
    }

    protected SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    public String getEtag(String locale) {
        // Keys carry the locale, e.g. "pref_etag_zh_tw". An unset ETag reads as "", which
        // ConnectionFactory treats as no If-None-Match header.
        return getPrefs().getString("pref_etag_" + locale, "");
    }

    public long getEtagTimestamp(String locale) {
        return getPrefs().getLong("pref_help_timestamp_etag_" + locale, -1);
    }

    public void setAdjustCampaign(String campaign) {
        getEditor().putString("key_adjust_campaign", campaign).apply();
    }

    public void saveEtag(String newEtag, String locale) {
        getEditor().putString("pref_etag_" + locale, newEtag).apply();
        // Every ETag save also restarts that locale's fifteen-minute window.
        saveTimestamp(System.currentTimeMillis(), locale);
    }

    private void saveTimestamp(long timestamp, String locale) {
        getEditor().putLong("pref_help_timestamp_etag_" + locale, timestamp).apply();
    }

    public void setPremium(boolean isPremium) {
        getEditor().putBoolean("key_premium", isPremium).apply();
    }

    public boolean isPremium() {
        return getPrefs().getBoolean("key_premium", false);
    }

}
