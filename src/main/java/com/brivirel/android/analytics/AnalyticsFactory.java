package com.brivirel.android.analytics;

import com.brivirel.android.SdkConfig;

/**
 * Helper class to create instance of {@link com.brivirel.android.analytics.EventListener}
 */
public class AnalyticsFactory {

    /**
     * Creates dispatcher from config.
     *
     * @param config {@link SdkConfig} Config.
     * @return EventListener
     */
    public static EventListener create(SdkConfig config) {
        // Each call builds a new dispatcher, which creates its own set of trackers and listeners.
        return new AnalyticsDispatcher(config);
    }
}
