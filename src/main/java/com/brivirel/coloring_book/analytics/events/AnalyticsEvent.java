package com.brivirel.coloring_book.analytics.events;

/**
 * An event of the older screens: its name, the screen or source it came from and an optional
 * label.
 */
public class AnalyticsEvent extends com.brivirel.android.analytics.AnalyticsEvent {

    public AnalyticsEvent(String name, String source, String label) {
        super(name);
        putNullableString("Source", source);
        putNullableString("Label", label);
    }
}
