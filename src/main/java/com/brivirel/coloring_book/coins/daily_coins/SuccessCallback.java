package com.brivirel.coloring_book.coins.daily_coins;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The video period has passed: the doubled reward goes into the bank and a new period starts.
 */
final class SuccessCallback implements Function0<Unit> {
    private final CoinsDailyActivity activity;

    SuccessCallback(CoinsDailyActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        CoinsDailyViewModel viewModel = activity.getViewModel();
        viewModel.loadCoins(true);
        viewModel.saveLastCoinsTime();
        return Unit.INSTANCE;
    }
}
