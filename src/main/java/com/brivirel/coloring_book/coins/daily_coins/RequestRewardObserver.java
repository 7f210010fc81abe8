/*
 * On any change, with the value ignored, has the daily coins activity request the reward from its
 * view model; the Boolean carries no meaning here.
 */
package com.brivirel.coloring_book.coins.daily_coins;

import androidx.lifecycle.Observer;

/**
 * The video was watched: the doubled reward is requested.
 */
final class RequestRewardObserver implements Observer<Boolean> {
    private final CoinsDailyActivity activity;

    RequestRewardObserver(CoinsDailyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Boolean value) {
        CoinsDailyActivity.accessRequestRewardFromViewModel(activity);
    }
}
