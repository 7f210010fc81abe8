package com.brivirel.coloring_book.analytics.events;

import com.brivirel.android.analytics.AnalyticsEvent;

/**
 * Coins given as a reward: why, and how many.
 */
public class RewardEvent extends AnalyticsEvent {

    public RewardEvent(String name, int coins) {
        super(name);
        mData.putString("Coins", String.valueOf(coins));
    }
}
