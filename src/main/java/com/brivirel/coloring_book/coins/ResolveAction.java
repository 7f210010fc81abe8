/*
 * Invoked as a no-argument callback returning Unit. It starts the get-more screen's video through
 * its static helper and reports nothing back.
 */
package com.brivirel.coloring_book.coins;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The coin period has passed: the rewarded video plays.
 */
final class ResolveAction implements Function0<Unit> {
    private final CoinsGetMoreActivity activity;

    ResolveAction(CoinsGetMoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        CoinsGetMoreActivity.accessWatchVideo(activity);
        return Unit.INSTANCE;
    }
}
