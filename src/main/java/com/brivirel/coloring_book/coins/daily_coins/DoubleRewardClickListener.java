package com.brivirel.coloring_book.coins.daily_coins;

import android.view.View;

/**
 * Asks for the rewarded video that doubles the reward.
 */
final class DoubleRewardClickListener implements View.OnClickListener {
    private final CoinsDailyActivity activity;

    DoubleRewardClickListener(CoinsDailyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.getViewModel().requestDoubleReward();
    }
}
