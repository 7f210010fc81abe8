package com.brivirel.android.event.settings;

import com.brivirel.android.analytics.AnalyticsEvent;

/**
 * Setting changed event.
 */
public class SettingsChangeEvent extends AnalyticsEvent {

    /**
     * Creates event.
     *
     * @param settingName   Setting name.
     * @param newValue      New value.
     * @param previousValue Previous value.
     */
    public SettingsChangeEvent(String settingName, String newValue, String previousValue) {
        // The second argument names the "Setting Name" key filled in below. The previous value is
        // optional.
        super("Settings Change", "Setting Name");

        mData.putString("Setting Name", settingName);
        mData.putString("New Value", newValue);
        putNullableString("Previous Value", previousValue);
    }
}
