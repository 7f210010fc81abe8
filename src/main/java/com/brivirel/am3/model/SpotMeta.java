package com.brivirel.am3.model;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The spot config of a session: its spots, the images to cache, the filters, the analytics events
 * to forward, and whether a spot is shown on its own at the session start.
 */
public class SpotMeta {

    private final List<Spot> spots;
    private final List<String> cacheKeys;
    private final Map<String, Object> filters;
    private final Set<String> trackedEvents;
    private final boolean autoSpot;
    private final JSONObject json;

    public SpotMeta(List<Spot> spots, List<String> cacheKeys, Map<String, Object> filters,
                    Set<String> trackedEvents, boolean autoSpot, JSONObject json) {
        this.spots = spots;
        this.cacheKeys = cacheKeys;
        this.filters = filters;
        this.trackedEvents = trackedEvents;
        this.autoSpot = autoSpot;
        this.json = json;
    }

    public List<Spot> getSpots() {
        return spots;
    }

    public List<String> getCacheKeys() {
        return cacheKeys;
    }

    public Object getFilter(String name) {
        return filters.get(name);
    }

    public boolean isEventTracked(String eventName) {
        return trackedEvents.contains(eventName);
    }

    public boolean isAutoSpot() {
        return autoSpot;
    }

    public JSONObject getJson() {
        return json;
    }
}
