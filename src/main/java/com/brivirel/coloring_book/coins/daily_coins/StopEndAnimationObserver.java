/*
 * On any change, with the value ignored, asks the daily coins activity to stop its end animation.
 */
package com.brivirel.coloring_book.coins.daily_coins;

import androidx.lifecycle.Observer;

/**
 * Stops the wait animation.
 */
final class StopEndAnimationObserver implements Observer<Boolean> {
    private final CoinsDailyActivity activity;

    StopEndAnimationObserver(CoinsDailyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Boolean value) {
        CoinsDailyActivity.accessStopEndAnimation(activity);
    }
}
