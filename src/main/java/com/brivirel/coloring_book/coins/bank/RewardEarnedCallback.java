package com.brivirel.coloring_book.coins.bank;

import com.brivirel.coloring_book.coins.CoinsCongratulationsActivity;

/**
 * The video was watched: a new coin period starts and the congratulations screen takes over.
 */
final class RewardEarnedCallback implements Runnable {
    private final CoinsBankActivity activity;

    RewardEarnedCallback(CoinsBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getViewModel().markUnlockTime();
        activity.startActivity(CoinsCongratulationsActivity.Companion.createIntent(activity));
        activity.getViewModel().emitDismissEvent();
    }
}
