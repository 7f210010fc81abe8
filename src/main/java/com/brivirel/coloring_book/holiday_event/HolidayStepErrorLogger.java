/*
 * Shared RxJava error consumer for the step subscription. It casts each value to Throwable and
 * logs it as a Timber warning.
 */
package com.brivirel.coloring_book.holiday_event;

import timber.log.Timber;

import io.reactivex.functions.Consumer;

final class HolidayStepErrorLogger<T> implements Consumer {
    public static final HolidayStepErrorLogger INSTANCE = new HolidayStepErrorLogger();

    public final void logError(Throwable it) {
        Timber.w(it);
    }

    @Override
    public void accept(Object value) {
        logError((Throwable) value);
    }
}
