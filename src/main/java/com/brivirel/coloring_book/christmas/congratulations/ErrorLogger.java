/*
 * Logs each throwable through Timber as an error, and its single shared instance is the Rx error
 * handler for this package.
 */
package com.brivirel.coloring_book.christmas.congratulations;

import timber.log.Timber;

import io.reactivex.functions.Consumer;

final class ErrorLogger<T> implements Consumer<Throwable> {
    public static final ErrorLogger instance = new ErrorLogger();

    @Override
    public final void accept(Throwable throwable) {
        Timber.e(throwable);
    }
}
