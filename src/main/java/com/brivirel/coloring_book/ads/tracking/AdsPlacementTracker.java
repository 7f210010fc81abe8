package com.brivirel.coloring_book.ads.tracking;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the ad placements whose screen is on show: a screen starts its placement when it becomes
 * visible and stops it when it is hidden.
 */
public final class AdsPlacementTracker {
    public static final AdsPlacementTracker instance = new AdsPlacementTracker();

    private final Set<String> activePlacements = new LinkedHashSet<>();

    private AdsPlacementTracker() {
    }

    public static void start(String placement) {
        instance.onPlacementStarted(placement);
    }

    public static void stop(String placement) {
        instance.onPlacementStopped(placement);
    }

    public synchronized void onPlacementStarted(String placement) {
        activePlacements.add(placement);
    }

    public synchronized void onPlacementStopped(String placement) {
        activePlacements.remove(placement);
    }
}
