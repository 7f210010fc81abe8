/*
 * Shows the no-videos toast on every change, whatever the value, even false or null; the observed
 * value is never read.
 */
package com.brivirel.coloring_book.coins.daily_coins;

import androidx.lifecycle.Observer;

/**
 * No video could be had.
 */
final class NoVideosObserver implements Observer<Boolean> {
    private final CoinsDailyActivity activity;

    NoVideosObserver(CoinsDailyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Boolean value) {
        CoinsDailyActivity.accessShowNoVideosToast(activity);
    }
}
