/*
 * Base for commerce events: it stores product ID, screen ID and source in the data bundle and
 * passes Source to AnalyticsEvent. As a SegmentAwareEvent, it gets the segment ID from the
 * dispatcher when one is set.
 */
package com.brivirel.android.event.commerce;

import com.brivirel.android.event.manual.SegmentAwareEvent;
import com.brivirel.android.event.manual.SourceEvent;
import com.brivirel.android.analytics.AnalyticsEvent;

/**
 * Commerce event which contains screen ID and source.
 */
public abstract class CommerceEvent extends AnalyticsEvent implements SegmentAwareEvent, SourceEvent {

    public CommerceEvent(String name, String productId, String screenId, String source) {
        super(name, "Source");

        mData.putString("Product ID", productId);
        mData.putString("Screen ID", screenId);
        mData.putString("Source", source);
    }
}
