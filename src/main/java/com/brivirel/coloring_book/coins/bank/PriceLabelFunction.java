package com.brivirel.coloring_book.coins.bank;

import io.reactivex.functions.Function;

/**
 * The premium button's price label: the monthly subscription price as the formatter shows it.
 */
final class PriceLabelFunction implements Function<Double, String> {
    private final CoinsBankViewModel model;

    PriceLabelFunction(CoinsBankViewModel model) {
        this.model = model;
    }

    @Override
    public String apply(Double monthPrice) {
        return CoinsBankViewModel.accessPriceFormatter(model).getMonthPriceText();
    }
}
