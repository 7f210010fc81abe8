/*
 * Adds to an analytics event the spot type and spot name it is counted against, plus a force-save
 * flag, all fixed at construction; AmDeepLink builds one with its placement as the name and
 * force-save on.
 */
package com.brivirel.am3.model;

import com.brivirel.android.analytics.AnalyticsEvent;

/**
 * An analytics event that AM3 counts against a spot.
 */
public class Am3Event extends AnalyticsEvent {

    private final SpotType spotType;
    private final String spotName;
    private final boolean forceSave;

    public Am3Event(String name, SpotType spotType, String spotName, boolean forceSave) {
        super(name);
        this.spotType = spotType;
        this.spotName = spotName;
        this.forceSave = forceSave;
    }

    public SpotType getSpotType() {
        return spotType;
    }

    public String getSpotName() {
        return spotName;
    }

    public boolean isForceSave() {
        return forceSave;
    }
}
