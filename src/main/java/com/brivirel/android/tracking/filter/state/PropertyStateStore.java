/*
 * Keeps per-provider string key/value state in memory and persists it to the private
 * property_states preferences. The constructor first restores each provider's map from the JSON
 * stored under the provider's value. It then subscribes to SessionTracker so that the maps are
 * written back whenever the session state becomes STATE_NONE. updateState changes only the
 * in-memory maps and reports whether anything changed, so persistence depends entirely on that
 * session subscription.
 */
package com.brivirel.android.tracking.filter.state;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brivirel.android.sessiontracker.SessionTracker;
import com.brivirel.android.tracking.filter.Provider;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class PropertyStateStore {

    /**
     * Gson needs the full generic type to rebuild a HashMap<String, String>, since a raw class
     * loses the type arguments at runtime.
     */
    private final Type mapType = new TypeToken<HashMap<String, String>>() {}.getType();
    private final Gson gson = new GsonBuilder().create();
    private final SharedPreferences preferences;
    /**
     * Only providers with restored or updated state have an entry, and that key set decides which
     * preferences are rewritten on save.
     */
    private final HashMap<Provider, Map<String, String>> stateMap = new HashMap<>();

    @SuppressLint("CheckResult")
    public PropertyStateStore(Context context) {
        preferences = context.getSharedPreferences("property_states", Context.MODE_PRIVATE);
        //load states saved in prefs
        for (Provider provider : Provider.values()) {
            // An absent or empty preference counts as no saved state, so that provider gets no
            // entry rather than an empty map.
            final String serializedMap = preferences.getString(provider.getVal(), "");
            if (!TextUtils.isEmpty(serializedMap)) {
                final HashMap<String, String> map = gson.fromJson(serializedMap, mapType);
                stateMap.put(provider, map);
            }
        }

        //save current states when the session state becomes STATE_NONE
        SessionTracker.getInstance().getStateObservable()
                .filter(sessionState -> sessionState.intValue() == SessionTracker.STATE_NONE)
                .subscribe(sessionState -> {
                    // Every stored provider map is written in full, but only when the session
                    // state reaches STATE_NONE. Changes made after that stay in memory until the next
                    // STATE_NONE.
                    for (Provider provider : stateMap.keySet()) {
                        preferences.edit().
                                putString(provider.getVal(), gson.toJson(stateMap.get(provider), mapType))
                                .apply();
                    }
                });
    }

    /**
     * Returns whether the stored value changed. In a non-empty map an equal value returns false;
     * for example, key "a" holding "x" updated to "x" gives false. An empty or missing map always
     * takes the new entry and returns true. value must be non-null once the map has entries,
     * because equals is called on it.
     */
    public boolean updateState(Provider provider, String key, String value) {
        Map<String, String> m = stateMap.get(provider);
        if (m != null && m.size() > 0) {
            String oldValue = m.get(key);
            if (value.equals(oldValue)) {
                return false;
            }
            m.put(key, value);
            return true;
        }
        if (m == null) {
            m = new HashMap<>();
        }
        m.put(key, value);
        stateMap.put(provider, m);
        return true;
    }
}
