/*
 * Analytics event for an app start from a widget, storing the given source, or "Default" when the
 * no-argument constructor is used.
 */
package com.brivirel.android.event.manual;

import androidx.annotation.Keep;

import com.brivirel.android.analytics.AnalyticsEvent;

@Keep
public class StartFromWidgetEvent extends AnalyticsEvent implements SourceEvent{

    public StartFromWidgetEvent() {
        this("Default");
    }

    public StartFromWidgetEvent(String source) {
        super("Start From Widget", "Source");

        mData.putString("Source", source);
    }

}
