package com.brivirel.coloring_book.coins;

/**
 * The video was closed: the button is ready again.
 */
final class RewardClosedCallback implements Runnable {
    private final CoinsGetMoreActivity activity;

    RewardClosedCallback(CoinsGetMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CoinsGetMoreActivity.accessResetWatchButton(activity);
    }
}
