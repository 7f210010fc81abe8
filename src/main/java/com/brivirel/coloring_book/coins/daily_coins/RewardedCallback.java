/*
 * Runnable handed to the video player; once a video is watched it reports the reward to the daily
 * coins view model.
 */
package com.brivirel.coloring_book.coins.daily_coins;

/**
 * The video was watched.
 */
final class RewardedCallback implements Runnable {
    private final CoinsDailyActivity activity;

    RewardedCallback(CoinsDailyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getViewModel().onVideoRewarded();
    }
}
