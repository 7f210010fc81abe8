/*
 * Shared RxJava error consumer that casts each value it receives to Throwable and logs it as a
 * Timber warning.
 */
package com.brivirel.coloring_book.holiday_event;

import timber.log.Timber;

import io.reactivex.functions.Consumer;

final class ArtworkErrorLogger<T> implements Consumer {
    public static final ArtworkErrorLogger INSTANCE = new ArtworkErrorLogger();

    public final void logError(Throwable it) {
        Timber.w(it);
    }

    @Override
    public void accept(Object value) {
        logError((Throwable) value);
    }
}
