package com.brivirel.coloring_book.analytics.events;

import com.brivirel.android.analytics.AnalyticsEvent;

/**
 * A rewarded video asked for on a screen: the screen and whether a video was there to show.
 */
public class ScreenEvent extends AnalyticsEvent {

    public ScreenEvent(String screen, boolean videoAvailable) {
        super("Rewarded Video Requested");
        mData.putString("Screen", screen);
        mData.putString("Available", String.valueOf(videoAvailable));
    }
}
