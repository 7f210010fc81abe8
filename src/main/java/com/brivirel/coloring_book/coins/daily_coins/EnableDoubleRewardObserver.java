/*
 * Switches the double-reward button of the daily coins activity on or off from each observed
 * Boolean.
 */
package com.brivirel.coloring_book.coins.daily_coins;

import androidx.lifecycle.Observer;

/**
 * The double-reward button is enabled while a video is offered.
 */
final class EnableDoubleRewardObserver implements Observer<Boolean> {
    private final CoinsDailyActivity activity;

    EnableDoubleRewardObserver(CoinsDailyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Boolean value) {
        // Only Boolean.TRUE enables; false and null both disable, so a missing value never leaves
        // the button on.
        if (Boolean.TRUE.equals(value)) {
            CoinsDailyActivity.accessEnableDoubleReward(activity);
        } else {
            CoinsDailyActivity.accessDisableDoubleReward(activity);
        }
    }
}
