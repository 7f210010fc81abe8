/*
 * Records when the "data" and "stats" updates last ran and decides whether each has expired,
 * keeping both entries in the one map AppPreferences stores as JSON. A setter stamps the entry
 * with the fixed version code 161 and the given time. A check treats a missing entry, or one with
 * another version code, as -1. It reports expired unless the time is today and the limit has not
 * run out.
 */
package com.brivirel.coloring_book.utils.prefs;

import android.text.format.DateUtils;

import com.brivirel.coloring_book.data.model.update.ConfigUpdate;

import java.util.Map;

import com.f2prateek.rx.preferences2.Preference;

/**
 * Store pairs (name, timestamp) for daily updates flags
 */
public final class ConfigUpdateCache {

    private final Preference<Map<String, ConfigUpdate>> cache;

    public ConfigUpdateCache(AppPreferences appPreferences) {
        cache = appPreferences.getConfigsUpdate();
    }

    public void setDataTimestamp(long timestamp) {
        saveTimestamp("data", timestamp);
    }

    public void setStatsTimestamp(long timestamp) {
        saveTimestamp("stats", timestamp);
    }

    public boolean isDataExpired(long limitInMs) {
        return isExpired("data", limitInMs);
    }

    public boolean isStatsExpired(long limitInMs) {
        return isExpired("stats", limitInMs);
    }

    private void saveTimestamp(String key, long timestamp) {
        ConfigUpdate update = new ConfigUpdate();
        update.setVersionCode(161);
        update.setTimestamp(timestamp);
        putUpdate(key, update);
    }

    private boolean isExpired(String key, long limitInMs) {
        long updateTimestamp = getTimestamp(key);
        long currentTimestamp = System.currentTimeMillis();
        // Example: saved at 10:00 today with a 3-hour limit, a check at 12:00 gives false and one
        // at 13:00 gives true; after midnight it is true whatever the limit.
        return !DateUtils.isToday(updateTimestamp) || updateTimestamp == -1 || (updateTimestamp + limitInMs) <= currentTimestamp;
    }

    private long getTimestamp(String key) {
        ConfigUpdate update = getUpdate(key);
        if (update != null && update.getVersionCode() == 161) {
            return update.getTimestamp();
        }
        return -1;
    }

    private ConfigUpdate getUpdate(String key) {
        Map<String, ConfigUpdate> map = cache.get();
        return map.get(key);
    }

    private void putUpdate(String key, ConfigUpdate value) {
        Map<String, ConfigUpdate> map = cache.get();
        map.put(key, value);
        // The whole map is written back, so the other key's entry is kept.
        cache.set(map);
    }
}
