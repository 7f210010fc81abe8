package com.brivirel.coloring_book.utils.text;

/**
 * Text helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * The text without surrounding blanks; no text is the empty text.
     */
    public static String normalize(String text) {
        return text == null ? "" : text.trim();
    }
}
