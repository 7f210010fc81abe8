package com.brivirel.coloring_book.coins;

/**
 * The video was watched: a new coin period starts, and the reward is drawn and deposited.
 */
final class RewardedVideoSuccessAction implements Runnable {
    private final CoinsCongratulationsActivity activity;

    RewardedVideoSuccessAction(CoinsCongratulationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CoinsCongratulationsActivity.callResetWatchMoreButton(activity);
        CoinsCongratulationsViewModel model = activity.getViewModel();
        model.updateLastCoinTime();
        model.subscribeRewardedVideo(true);
    }
}
