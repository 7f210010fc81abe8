/*
 * Logs a failure of the premium-pictures count subscription as a Timber warning; INSTANCE is the
 * one shared handler.
 */
package com.brivirel.coloring_book.christmas.trial;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

final class CountErrorLogger<T> implements Consumer<Throwable> {
    public static final CountErrorLogger INSTANCE = new CountErrorLogger();

    CountErrorLogger() {
    }

    @Override
    public final void accept(Throwable th) {
        Timber.w(th);
    }
}
