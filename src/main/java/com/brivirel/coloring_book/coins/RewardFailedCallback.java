/*
 * Resets the watch button before showing the no-videos message, so the user can try again after
 * reading it. Both steps go through the screen's static helpers.
 */
package com.brivirel.coloring_book.coins;

/**
 * No video could be had.
 */
final class RewardFailedCallback implements Runnable {
    private final CoinsGetMoreActivity activity;

    RewardFailedCallback(CoinsGetMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CoinsGetMoreActivity.accessResetWatchButton(activity);
        CoinsGetMoreActivity.accessShowNoVideosMessage(activity);
    }
}
