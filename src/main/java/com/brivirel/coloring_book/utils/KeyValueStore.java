/*
 * Keeps string pairs inside one map-valued preference taken from AppPreferences. Every get and put
 * reads the whole stored map, and put writes the whole map back.
 */
package com.brivirel.coloring_book.utils;

import com.f2prateek.rx.preferences2.Preference;

import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import java.util.Map;

/**
 * Utility to store key value pairs in a single preference.
 */
public class KeyValueStore {
    
    private final Preference<Map<String, String>> mapStore;
    
    public KeyValueStore(AppPreferences appPreferences) {
        this.mapStore = appPreferences.getSavedPalettesMap();
    }

    public String get(String key) {
        Map<String, String> map = mapStore.get();
        String value = map.get(key);
        // A missing key, or a key mapped to null, yields the fixed default from getDefaultValue.
        if (value != null) {
            return value;
        } else {
            return getDefaultValue();
        }
    }

    public void put(String key, String value) {
        Map<String, String> map = mapStore.get();
        map.put(key, value);
        mapStore.set(map);
    }

    public String getDefaultValue() {
        return "24";
    }
    
}
