package com.brivirel.coloring_book.coins;

import io.reactivex.functions.Action;

/**
 * Once the range has loaded or failed, the screen shows the current balance.
 */
final class RewardedVideoLoadEndAction implements Action {
    private final CoinsCongratulationsViewModel model;

    RewardedVideoLoadEndAction(CoinsCongratulationsViewModel model) {
        this.model = model;
    }

    @Override
    public void run() {
        CoinsCongratulationsViewModel.mutableCoinsBalanceOf(model)
                .postValue(CoinsCongratulationsViewModel.prefsRepositoryOf(model).coinsCountPref().get());
    }
}
