package com.brivirel.android.analytics.tracker;

import com.brivirel.android.analytics.AnalyticsEvent;

/**
 * Common contract for every tracker. Implementations may ignore either call, and several leave
 * setProperty empty.
 */
public interface AnalyticsSink {

    /**
     * Tracks single event.
     *
     * @param event {@link AnalyticsEvent} Event.
     */
    void track(AnalyticsEvent event);

    /**
     * Sets single user property.
     *
     * @param name  Property name.
     * @param value Property value.
     */
    void setProperty(String name, String value);
}
