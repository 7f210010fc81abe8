/*
 * Analytics event for a chosen premium product, carrying screen ID, product ID and source fields;
 * the two-argument constructor records the screen ID as "Default".
 */
package com.brivirel.android.event.manual;

import androidx.annotation.Keep;

import com.brivirel.android.analytics.AnalyticsEvent;

@Keep
public class PremiumOptionSelectedEvent extends AnalyticsEvent implements SegmentAwareEvent, SourceEvent {

    public PremiumOptionSelectedEvent(String productId, String source) {
        this("Default", productId, source);
    }

    public PremiumOptionSelectedEvent(String screenId, String productId, String source) {
        super("Premium Option Selected", "Source");
        mData.putString("Screen ID", screenId);
        mData.putString("Product ID", productId);
        mData.putString("Source", source);
    }
}
