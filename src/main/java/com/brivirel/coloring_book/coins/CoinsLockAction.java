/*
 * Invoked as a no-argument callback returning Unit. It only asks the congratulations screen,
 * through its static helper, to show the no-videos message, and plays nothing.
 */
package com.brivirel.coloring_book.coins;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The coin period still runs: no video for now.
 */
final class CoinsLockAction implements Function0<Unit> {
    private final CoinsCongratulationsActivity activity;

    CoinsLockAction(CoinsCongratulationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        CoinsCongratulationsActivity.callShowNoVideosMessage(activity);
        return Unit.INSTANCE;
    }
}
