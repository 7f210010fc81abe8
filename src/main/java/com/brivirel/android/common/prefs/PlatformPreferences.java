/*
 * Holds one process-wide set of reactive string preferences backed by a private SharedPreferences
 * file. getInstance initializes it on the first call using the application context; later calls
 * ignore the context passed in. Each getter returns a Preference for a fixed key that defaults to
 * an empty string, except the third, whose default comes from the caller.
 */
package com.brivirel.android.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.f2prateek.rx.preferences2.Preference;
import com.f2prateek.rx.preferences2.RxSharedPreferences;

public class PlatformPreferences {

    public static PlatformPreferences getInstance(Context context) {
        Holder.INSTANCE.init(context);
        return Holder.INSTANCE;
    }

    /**
     * The holder idiom creates the instance when Holder is first loaded, with the class loader
     * providing the locking.
     */
    private static final class Holder {
        private static final PlatformPreferences INSTANCE = new PlatformPreferences();
    }

    public static String nullToEmpty(String s) {
        return s != null ? s : "";
    }

    private SharedPreferences preferences;
    private RxSharedPreferences store;

    private PlatformPreferences() {
    }

    /**
     * Synchronized together with the null check, so setup runs only once; the getters rely on it
     * having run, which getInstance ensures.
     */
    public synchronized void init(Context context) {
        if (preferences != null) {
            return;
        }

        preferences = context.getApplicationContext().getSharedPreferences("apalonplatfromcommon", Context.MODE_PRIVATE);
        store = RxSharedPreferences.create(preferences);
    }

    public Preference<String> getFirstValue() {
        return store.getString("k1", "");
    }

    public Preference<String> getSecondValue() {
        return store.getString("k2", "");
    }

    public Preference<String> getThirdValue(String defaultValue) {
        return store.getString("k3", defaultValue);
    }

    public Preference<String> getFourthValue() {
        return store.getString("k4", "");
    }

    public Preference<String> getLdTrackId() {
        return store.getString("k5", "");
    }
}
