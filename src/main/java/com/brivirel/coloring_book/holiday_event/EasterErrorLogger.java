package com.brivirel.coloring_book.holiday_event;

import e.a.a_2;

import io.b.d.g;

/**
 * Error handler for the Easter enabled subscription; hands the throwable to a_2.c.
 */
final class EasterErrorLogger<T> implements g {
    public static final EasterErrorLogger INSTANCE = new EasterErrorLogger();

    public final void logError(Throwable it) {
        a_2.c(it);
    }

    @Override
    public void accept(Object value) {
        logError((Throwable) value);
    }
}
