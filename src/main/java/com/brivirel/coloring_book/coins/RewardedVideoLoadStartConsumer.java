/*
 * Runs as a subscribe-time callback and ignores the Disposable it receives. It posts false to the
 * video availability LiveData through postValue, so the offer is withdrawn from whatever thread
 * subscribes.
 */
package com.brivirel.coloring_book.coins;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * No rewarded video is offered while its range loads.
 */
final class RewardedVideoLoadStartConsumer implements Consumer<Disposable> {
    private final CoinsCongratulationsViewModel model;

    RewardedVideoLoadStartConsumer(CoinsCongratulationsViewModel model) {
        this.model = model;
    }

    @Override
    public void accept(Disposable disposable) {
        CoinsCongratulationsViewModel.mutableRewardedVideoAvailableOf(model).postValue(false);
    }
}
