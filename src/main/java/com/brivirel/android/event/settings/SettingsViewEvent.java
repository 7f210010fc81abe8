package com.brivirel.android.event.settings;

import com.brivirel.android.analytics.AnalyticsEvent;

/**
 * Settings view event.
 */
public class SettingsViewEvent extends AnalyticsEvent {

    /**
     * Creates event.
     *
     * @param section section name.
     */
    public SettingsViewEvent(String section) {
        // Section is both the key named to the superclass and the only data entry.
        super("Settings View", "Section");
        mData.putString("Section", section);
    }
}
