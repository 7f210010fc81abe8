/*
 * Shared RxJava consumer that casts each value to Boolean and logs it at debug level as the Easter
 * Event finished state.
 */
package com.brivirel.coloring_book.holiday_event;

import timber.log.Timber;

import io.reactivex.functions.Consumer;

final class EasterFinishedLogger<T> implements Consumer {
    public static final EasterFinishedLogger INSTANCE = new EasterFinishedLogger();

    public final void logFinished(Boolean isActive) {
        Timber.d("Easter Event finished - %s", isActive); //NON-NLS
    }

    @Override
    public void accept(Object value) {
        logFinished((Boolean) value);
    }
}
