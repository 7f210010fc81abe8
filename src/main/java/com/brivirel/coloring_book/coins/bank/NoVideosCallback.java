/*
 * Runs as a plain Runnable and only asks the bank screen, through its static helper, to show the
 * no-videos toast.
 */
package com.brivirel.coloring_book.coins.bank;

/**
 * No video came in time.
 */
final class NoVideosCallback implements Runnable {
    private final CoinsBankActivity activity;

    NoVideosCallback(CoinsBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CoinsBankActivity.accessShowNoVideosToast(activity);
    }
}
