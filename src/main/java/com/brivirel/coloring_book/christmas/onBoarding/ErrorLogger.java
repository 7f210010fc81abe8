/*
 * Sends each throwable it receives to Timber at error level, and the shared instance is the error
 * callback for this package's subscriptions.
 */
package com.brivirel.coloring_book.christmas.onBoarding;

import timber.log.Timber;

import io.reactivex.functions.Consumer;

final class ErrorLogger<T> implements Consumer<Throwable> {
    public static final ErrorLogger instance = new ErrorLogger();

    @Override
    public final void accept(Throwable throwable) {
        Timber.e(throwable);
    }
}
