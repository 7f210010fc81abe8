package com.brivirel.coloring_book.coins.daily_coins;

import androidx.lifecycle.Observer;

/**
 * Shows the reward, or the countdown to the next one.
 */
final class RewardStateObserver implements Observer<kotlin.Pair<Boolean, String>> {
    private final CoinsDailyActivity activity;

    RewardStateObserver(CoinsDailyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(kotlin.Pair<Boolean, String> value) {
        CoinsDailyActivity.accessUpdateRewardState(activity, value);
    }
}
