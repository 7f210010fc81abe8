/*
 * An analytics event with no parameters, logged under the fixed name "No Creative Impression".
 */
package com.brivirel.android.event.braze;

import com.brivirel.android.analytics.AnalyticsEvent;

/**
 * A no creative was shown.
 */
public class NoCreativeImpressionEvent extends AnalyticsEvent {

    public NoCreativeImpressionEvent() {
        super("No Creative Impression");
    }
}
