package com.brivirel.coloring_book.utils.utils;

/**
 * Checks that fail fast: a null reference with NullPointerException, a bad argument with
 * IllegalArgumentException, a bad state with IllegalStateException.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }

    public static void checkArgument(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }

    public static void checkState(boolean expression, Object message) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    /**
     * The JSON text without a leading byte order mark and surrounding white space.
     */
    public static String normalizeJson(String json) {
        String text = json.trim();
        return text.startsWith("\uFEFF") ? text.substring(1).trim() : text;
    }
}
