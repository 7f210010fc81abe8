/*
 * Kotlin-callable callback that shows the no-videos toast through the daily coins activity and
 * returns Unit, since Function0 must return a value.
 */
package com.brivirel.coloring_book.coins.daily_coins;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The video period has not passed yet.
 */
final class ErrorCallback implements Function0<Unit> {
    private final CoinsDailyActivity activity;

    ErrorCallback(CoinsDailyActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        CoinsDailyActivity.accessShowNoVideosToast(activity);
        return Unit.INSTANCE;
    }
}
