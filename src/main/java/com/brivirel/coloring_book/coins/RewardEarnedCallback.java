package com.brivirel.coloring_book.coins;

/**
 * The video was watched: a new coin period starts and the screen is told that the reward is ready.
 */
final class RewardEarnedCallback implements Runnable {
    private final CoinsGetMoreActivity activity;

    RewardEarnedCallback(CoinsGetMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CoinsGetMoreActivity.accessResetWatchButton(activity);
        CoinsGetMoreViewModel model = activity.getViewModel();
        model.markCoinsUnlocked();
        model.notifyReady();
    }
}
