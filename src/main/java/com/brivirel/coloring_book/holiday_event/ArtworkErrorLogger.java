package com.brivirel.coloring_book.holiday_event;

import e.a.a_2;

import io.b.d.g;

/**
 * Error handler for generateArtwork's load and colorize chain; hands the throwable on.
 */
final class ArtworkErrorLogger<T> implements g {
    public static final ArtworkErrorLogger INSTANCE = new ArtworkErrorLogger();

    public final void logError(Throwable it) {
        a_2.c(it);
    }

    @Override
    public void accept(Object value) {
        logError((Throwable) value);
    }
}
