package com.brivirel.coloring_book.coins;

import io.reactivex.functions.Action;

/**
 * The range settings are missing: no rewarded video is offered.
 */
final class RewardedVideoLoadCompleteAction implements Action {
    private final CoinsCongratulationsViewModel model;

    RewardedVideoLoadCompleteAction(CoinsCongratulationsViewModel model) {
        this.model = model;
    }

    @Override
    public void run() {
        CoinsCongratulationsViewModel.mutableRewardedVideoAvailableOf(model).postValue(false);
    }
}
