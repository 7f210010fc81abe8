/*
 * Resets the watch-more button first and then shows the no-videos message, both through the
 * congratulations screen's static helpers, so another request can be made.
 */
package com.brivirel.coloring_book.coins;

/**
 * No video could be had.
 */
final class RewardedVideoErrorAction implements Runnable {
    private final CoinsCongratulationsActivity activity;

    RewardedVideoErrorAction(CoinsCongratulationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CoinsCongratulationsActivity.callResetWatchMoreButton(activity);
        CoinsCongratulationsActivity.callShowNoVideosMessage(activity);
    }
}
