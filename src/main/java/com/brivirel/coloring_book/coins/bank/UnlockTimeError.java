/*
 * Logs an unlock-time stream error through Timber; the one shared instance holds no state, so it
 * is reused.
 */
package com.brivirel.coloring_book.coins.bank;

import io.reactivex.functions.Consumer;
import timber.log.Timber;

final class UnlockTimeError implements Consumer<Throwable> {
    static final UnlockTimeError INSTANCE = new UnlockTimeError();

    @Override
    public void accept(Throwable throwable) {
        Timber.e(throwable);
    }
}
