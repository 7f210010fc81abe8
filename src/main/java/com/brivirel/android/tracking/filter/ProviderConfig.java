/*
 * An AnalyticsSink that also reports which Provider it belongs to.
 */
package com.brivirel.android.tracking.filter;

import com.brivirel.android.analytics.tracker.AnalyticsSink;

public interface ProviderConfig extends AnalyticsSink {

    Provider getProvider();
}
