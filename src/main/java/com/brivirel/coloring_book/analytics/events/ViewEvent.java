package com.brivirel.coloring_book.analytics.events;

import com.brivirel.android.analytics.AnalyticsEvent;

/**
 * A banner shown or clicked, with the banner's version.
 */
public class ViewEvent extends AnalyticsEvent {

    public ViewEvent(String version, String action) {
        super("Daily Coins Banner " + action);
        mData.putString("Version", version);
    }
}
