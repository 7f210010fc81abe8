package com.brivirel.coloring_book.analytics;

import com.brivirel.android.analytics.AnalyticsEvent;
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2;

/**
 * The older screens' analytics: hands their events on to the program's tracker
 * (AnalyticsTracker2, which logs them through the platform SDK).
 */
public final class Analytics {

    public static final Analytics INSTANCE = new Analytics();
    public static final Analytics instance = INSTANCE;

    private Analytics() {
    }

    public void track(AnalyticsEvent event) {
        AnalyticsTracker2.INSTANCE.track(event);
    }

    public void log(AnalyticsEvent event) {
        track(event);
    }

    public static void logEvent(AnalyticsEvent event) {
        INSTANCE.track(event);
    }

    /**
     * An event that is only a name.
     */
    public static void logEvent(String name) {
        INSTANCE.track(new AnalyticsEvent(name));
    }

    public static void logSharing(String destination) {
        INSTANCE.track(new AnalyticsEvent("Content Shared").attach("Destination", destination));
    }

    /**
     * Remembers the premium screen as the last one shown and tracks it; the segment is the one the
     * tracker keeps.
     */
    public static void trackPremiumScreenShown(String screenId, String source, String segmentId) {
        AnalyticsTracker2.INSTANCE.trackPremiumScreenShown(screenId, source);
    }

    public static void logPremiumScreenShown(String screenId, String source, String segmentId) {
        Events.logPremiumScreenShown(screenId, source, segmentId == null ? "" : segmentId);
    }

    public static void trackPremiumScreenOpened(String screenId, String source, String segmentId) {
        AnalyticsEvent event = new AnalyticsEvent("Premium Screen Opened")
                .attach("Screen ID", screenId)
                .attach("Source", source);
        if (segmentId != null) {
            event.attach("Segment ID", segmentId);
        }
        INSTANCE.track(event);
    }
}
