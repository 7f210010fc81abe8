/*
 * Analytics event for a widget installation that records its kind under the "type" key, with
 * "Default" when none is given.
 */
package com.brivirel.android.event.manual;

import androidx.annotation.Keep;

import com.brivirel.android.analytics.AnalyticsEvent;

@Keep
public class WidgetInstalledEvent extends AnalyticsEvent {

    private static final String TYPE = "type";

    public WidgetInstalledEvent(){
        this("Default");
    }

    public WidgetInstalledEvent (String type){
        super("Widget Installed", TYPE);

        mData.putString(TYPE, type);
    }

}
