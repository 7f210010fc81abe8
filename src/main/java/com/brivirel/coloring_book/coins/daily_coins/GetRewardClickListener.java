/*
 * Handles a tap on the get-reward button by claiming the reward through the daily coins view model
 * and then finishing the activity, so one tap both claims and leaves.
 */
package com.brivirel.coloring_book.coins.daily_coins;

import android.view.View;

/**
 * Deposits the shown reward and closes the screen.
 */
final class GetRewardClickListener implements View.OnClickListener {
    private final CoinsDailyActivity activity;

    GetRewardClickListener(CoinsDailyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.getViewModel().claimReward();
        activity.finish();
    }
}
