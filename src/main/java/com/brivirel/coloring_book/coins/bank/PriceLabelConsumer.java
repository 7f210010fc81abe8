/*
 * Posts each label to the model's price label LiveData with postValue, so it may run on a
 * background thread while observers receive the label on the main thread.
 */
package com.brivirel.coloring_book.coins.bank;

import io.reactivex.functions.Consumer;

/**
 * Posts the price label to the screen.
 */
final class PriceLabelConsumer implements Consumer<String> {
    private final CoinsBankViewModel model;

    PriceLabelConsumer(CoinsBankViewModel model) {
        this.model = model;
    }

    @Override
    public void accept(String label) {
        CoinsBankViewModel.accessPriceLabel(model).postValue(label);
    }
}
