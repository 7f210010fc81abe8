/*
 * On any change, whatever the Boolean, asks the daily coins activity to show the rewarded video
 * ad; the observed value itself is not read.
 */
package com.brivirel.coloring_book.coins.daily_coins;

import androidx.lifecycle.Observer;

/**
 * Starts the wait animation and shows the rewarded video.
 */
final class StartEndAnimationObserver implements Observer<Boolean> {
    private final CoinsDailyActivity activity;

    StartEndAnimationObserver(CoinsDailyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Boolean value) {
        CoinsDailyActivity.accessShowRewardedVideoAd(activity);
    }
}
