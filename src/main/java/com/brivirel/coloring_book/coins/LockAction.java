package com.brivirel.coloring_book.coins;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The coin period still runs: no video for now.
 */
final class LockAction implements Function0<Unit> {
    private final CoinsGetMoreActivity activity;

    LockAction(CoinsGetMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        CoinsGetMoreActivity.accessShowNoVideosMessage(activity);
        return Unit.INSTANCE;
    }
}
