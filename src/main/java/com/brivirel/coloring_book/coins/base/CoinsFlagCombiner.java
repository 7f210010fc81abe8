package com.brivirel.coloring_book.coins.base;

import io.reactivex.functions.BiFunction;

/**
 * The coins screens close once a subscription is active: coins are of no use to a subscriber.
 */
final class CoinsFlagCombiner implements BiFunction<Integer, Boolean, Boolean> {
    static final CoinsFlagCombiner INSTANCE = new CoinsFlagCombiner();

    @Override
    public Boolean apply(Integer coinsCount, Boolean subscriptionActive) {
        return subscriptionActive;
    }
}
