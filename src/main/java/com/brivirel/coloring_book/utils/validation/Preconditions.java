package com.brivirel.coloring_book.utils.validation;

/**
 * Argument checks that fail fast with an IllegalArgumentException.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
