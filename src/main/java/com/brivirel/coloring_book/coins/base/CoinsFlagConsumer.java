package com.brivirel.coloring_book.coins.base;

import io.reactivex.functions.Consumer;

/**
 * Posts the combined coins flag to the view model's coinsFlag.
 */
final class CoinsFlagConsumer implements Consumer<Boolean> {
    private final BaseCoinsViewModel model;

    CoinsFlagConsumer(BaseCoinsViewModel model) {
        this.model = model;
    }

    @Override
    public void accept(Boolean flag) {
        BaseCoinsViewModel.accessCoinsFlag(model).postValue(flag);
    }
}
