/*
 * Runnable handed to the video player; when playback fails it reports to the daily coins view
 * model through onVideoFailed.
 */
package com.brivirel.coloring_book.coins.daily_coins;

/**
 * No video could be played.
 */
final class FailedCallback implements Runnable {
    private final CoinsDailyActivity activity;

    FailedCallback(CoinsDailyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getViewModel().onVideoFailed();
    }
}
