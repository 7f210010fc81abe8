package com.brivirel.coloring_book.holiday_event;

import e.a.a_2;

import io.b.d.g;

/**
 * Error handler for the step subscription in loadEasterState; hands the throwable on.
 */
final class HolidayStepErrorLogger<T> implements g {
    public static final HolidayStepErrorLogger INSTANCE = new HolidayStepErrorLogger();

    public final void logError(Throwable it) {
        a_2.c(it);
    }

    @Override
    public void accept(Object value) {
        logError((Throwable) value);
    }
}
