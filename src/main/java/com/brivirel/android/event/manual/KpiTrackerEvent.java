/*
 * Analytics event named "KPI Tracker" whose only added field, "Type", holds the caller's type
 * string.
 */
package com.brivirel.android.event.manual;

import com.brivirel.android.analytics.AnalyticsEvent;

/**
 * Event to pass KPI information
 */
public class KpiTrackerEvent extends AnalyticsEvent {

    public KpiTrackerEvent(String type) {
        super("KPI Tracker");
        mData.putString("Type", type);
    }
}
