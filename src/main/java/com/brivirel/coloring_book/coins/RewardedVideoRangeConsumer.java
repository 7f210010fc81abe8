package com.brivirel.coloring_book.coins;

import io.reactivex.functions.Consumer;

import kotlin.Pair;

/**
 * Draws the reward from the loaded range and offers the rewarded video. With forceReload (the
 * video was watched) the reward drawn is deposited and the balance follows.
 */
final class RewardedVideoRangeConsumer implements Consumer<Pair<Integer, Integer>> {
    private final CoinsCongratulationsViewModel model;
    private final boolean forceReload;

    RewardedVideoRangeConsumer(CoinsCongratulationsViewModel model, boolean forceReload) {
        this.model = model;
        this.forceReload = forceReload;
    }

    @Override
    public void accept(Pair<Integer, Integer> range) {
        CoinsCongratulationsViewModel.updateRandomRewardOf(model, range.getFirst(), range.getSecond());
        int reward = CoinsCongratulationsViewModel.randomRewardOf(model);
        if (forceReload) {
            CoinsCongratulationsViewModel.coinsBankOf(model).deposit(reward);
            CoinsCongratulationsViewModel.trackDepositScreenOf(model);
        }
        CoinsCongratulationsViewModel.mutableCoinsRewardOf(model).postValue(reward);
        CoinsCongratulationsViewModel.mutableRewardedVideoAvailableOf(model).postValue(true);
    }
}
