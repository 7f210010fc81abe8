/*
 * Shows the same no-videos toast as NoVideosCallback, through the bank screen's static helper. The
 * bank stays open.
 */
package com.brivirel.coloring_book.coins.bank;

/**
 * No video could be had.
 */
final class RewardFailedCallback implements Runnable {
    private final CoinsBankActivity activity;

    RewardFailedCallback(CoinsBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CoinsBankActivity.accessShowNoVideosToast(activity);
    }
}
