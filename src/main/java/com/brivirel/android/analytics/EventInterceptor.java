package com.brivirel.android.analytics;

/**
 * Sees each event before BrivirelSdk logs it.
 */
public interface EventInterceptor {

    void intercept(AnalyticsEvent event);
}
