package com.brivirel.coloring_book.coins;

/**
 * The video was closed: the button is ready again.
 */
final class RewardedVideoDismissAction implements Runnable {
    private final CoinsCongratulationsActivity activity;

    RewardedVideoDismissAction(CoinsCongratulationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CoinsCongratulationsActivity.callResetWatchMoreButton(activity);
    }
}
