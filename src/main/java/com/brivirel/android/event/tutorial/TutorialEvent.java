package com.brivirel.android.event.tutorial;

import com.brivirel.android.analytics.AnalyticsEvent;

/**
 * Base tutorial event.
 */
public class TutorialEvent extends AnalyticsEvent {

    /**
     * Creates event.
     *
     * @param eventName Event name.
     * @param type Tutorial type.
     * @param name Tutorial name.
     * @param screenId Screen ID.
     */
    public TutorialEvent(String eventName, String type,
                         String name, String screenId) {
        // Type is always written. Name and screen ID are optional and go through
        // putNullableString.
        super(eventName, "Type");

        mData.putString("Type", type);
        putNullableString("Name", name);
        putNullableString("Screen ID", screenId);
    }
}
