package com.brivirel.coloring_book.holiday_event;

import e.a.a_2;

import io.b.d.g;

/**
 * Receives each value of the Easter enabled preference and hands it to a_2.b.
 */
final class EasterFinishedLogger<T> implements g {
    public static final EasterFinishedLogger INSTANCE = new EasterFinishedLogger();

    public final void logFinished(Boolean isActive) {
        a_2.b("Easter Event finished - %s", isActive); //NON-NLS
    }

    @Override
    public void accept(Object value) {
        logFinished((Boolean) value);
    }
}
