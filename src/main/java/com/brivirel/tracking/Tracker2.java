package com.brivirel.tracking;

import com.brivirel.android.analytics.AnalyticsEvent;
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2;

/**
 * Tracking calls of the older premium screens, handed on to the program's tracker.
 */
public final class Tracker2 {

    private Tracker2() {
    }

    public static void logBillingUnavailable() {
        AnalyticsTracker2.INSTANCE.track(new AnalyticsEvent("Billing Unavailable"));
    }
}
