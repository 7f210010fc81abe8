package com.brivirel.android.analytics;

/**
 * Receives the events and user properties that BrivirelSdk logs.
 */
public interface EventListener {

    void logEvent(AnalyticsEvent event);

    void setUserProperty(String name, String value);
}
