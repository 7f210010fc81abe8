/*
 * An event named Session Properties; its constructor adds no data entries.
 */
package com.brivirel.android.event.session;

import com.brivirel.android.analytics.AnalyticsEvent;

/** Event indicating session properties. */
public class SessionPropertiesEvent extends AnalyticsEvent {

    public SessionPropertiesEvent() {
        super("Session Properties");
    }
}
