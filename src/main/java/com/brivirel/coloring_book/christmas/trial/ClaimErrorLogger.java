/*
 * Logs a failure of the claimed-toys count subscription as a Timber warning; INSTANCE is the one
 * shared handler.
 */
package com.brivirel.coloring_book.christmas.trial;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

final class ClaimErrorLogger<T> implements Consumer<Throwable> {
    public static final ClaimErrorLogger INSTANCE = new ClaimErrorLogger();

    ClaimErrorLogger() {
    }

    @Override
    public final void accept(Throwable th) {
        Timber.w(th);
    }
}
