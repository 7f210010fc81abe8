/*
 * Analytics event for a shown premium screen with screen ID and source fields; the one-argument
 * constructor records the screen ID as "Default".
 */
package com.brivirel.android.event.manual;

import androidx.annotation.Keep;

import com.brivirel.android.analytics.AnalyticsEvent;

@Keep
public class PremiumScreenShownEvent extends AnalyticsEvent implements SegmentAwareEvent, SourceEvent {

    public PremiumScreenShownEvent(String source) {
        this("Default", source);
    }

    public PremiumScreenShownEvent(String screenId, String source) {
        super("Premium Screen Shown", "Source");
        mData.putString("Screen ID", screenId);
        mData.putString("Source", source);
    }
}
