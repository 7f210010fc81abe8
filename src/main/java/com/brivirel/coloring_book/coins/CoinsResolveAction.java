/*
 * Invoked as a no-argument callback returning Unit. It only hands the congratulations screen to
 * its static helper that shows the rewarded video.
 */
package com.brivirel.coloring_book.coins;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The coin period has passed: the rewarded video plays.
 */
final class CoinsResolveAction implements Function0<Unit> {
    private final CoinsCongratulationsActivity activity;

    CoinsResolveAction(CoinsCongratulationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        CoinsCongratulationsActivity.callShowRewardedVideo(activity);
        return Unit.INSTANCE;
    }
}
