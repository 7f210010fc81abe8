/*
 * Logs one-off app milestones straight through AnalyticsTracker2; the private constructor leaves
 * only its static methods.
 */
package com.brivirel.coloring_book.analytics;

import com.brivirel.android.analytics.AnalyticsEvent;
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2;

/**
 * The app's one-off milestone events.
 */
public final class AppEvents {

    private AppEvents() {
    }

    public static void onChristmasStarted() {
        AnalyticsTracker2.INSTANCE.track(new AnalyticsEvent("Christmas Started"));
    }
}
