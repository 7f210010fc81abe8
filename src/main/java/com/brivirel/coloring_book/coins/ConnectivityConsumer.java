package com.brivirel.coloring_book.coins;

import io.reactivex.functions.Consumer;

/**
 * Back online, the rewarded video range loads again; offline, no video is offered.
 */
final class ConnectivityConsumer implements Consumer<Boolean> {
    private final CoinsCongratulationsViewModel model;

    ConnectivityConsumer(CoinsCongratulationsViewModel model) {
        this.model = model;
    }

    @Override
    public void accept(Boolean connected) {
        if (connected) {
            model.subscribeRewardedVideo(false);
        } else {
            CoinsCongratulationsViewModel.mutableRewardedVideoAvailableOf(model).postValue(false);
        }
    }
}
