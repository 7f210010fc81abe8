package com.brivirel.android.analytics.content;

import com.brivirel.android.analytics.AnalyticsEvent;

/**
 * A content event: what was interacted with and how. The interaction names the event.
 */
public class Event extends AnalyticsEvent {

    public Event(String contentId, String contentType, String contentCategory,
                 String contentName, String interaction) {
        super(interaction);
        putNullableString("Content ID", contentId);
        putNullableString("Content Type", contentType);
        putNullableString("Content Category", contentCategory);
        putNullableString("Content Name", contentName);
    }
}
