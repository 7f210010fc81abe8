package com.brivirel.android.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import e.h.a.a.g_2;
import e.h.a.a.i_2;

/**
 * Singleton whose SharedPreferences file opens on the first getInstance call; later calls reuse
 * it.
 */
public class PlatformPreferences {

    public static PlatformPreferences getInstance(Context context) {
        // Every call passes its context to init, but only the first call's context is used.
        Holder.INSTANCE.init(context);
        return Holder.INSTANCE;
    }

    private static final class Holder {
        private static final PlatformPreferences INSTANCE = new PlatformPreferences();
    }

    public static String nullToEmpty(String s) {
        return s != null ? s : "";
    }

    private SharedPreferences preferences;
    private i_2 store;

    private PlatformPreferences() {
    }

    /**
     * Synchronized so that concurrent first calls open the preferences file only once.
     */
    public synchronized void init(Context context) {
        if (preferences != null) {
            return;
        }

        // Changing this file name or the k1 to k4 keys leaves previously stored values unread.
        preferences = context.getApplicationContext().getSharedPreferences("apalonplatfromcommon", Context.MODE_PRIVATE);
        store = i_2.a(preferences);
    }

    public g_2<String> getFirstValue() {
        return store.a("k1", "");
    }

    public g_2<String> getSecondValue() {
        return store.a("k2", "");
    }

    public g_2<String> getThirdValue(String defaultValue) {
        return store.a("k3", defaultValue);
    }

    public g_2<String> getFourthValue() {
        return store.a("k4", "");
    }
}
