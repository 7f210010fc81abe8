package com.brivirel.android.event.db;

import java.util.List;

class SqlUtils {

    public static String QUOTE = "'";
    public static String SEPARATOR = ", ";

    /**
     * Wraps the value in quotes, doubling any single quote inside it.
     */
    public static String quote(Object obj) {
        // Example: O'Neil becomes 'O''Neil', and null becomes 'null'.
        return QUOTE + String.valueOf(obj).replace("'", "''") + QUOTE;
    }

    /**
     * An utility method to join the values, each quoted, with the given delimiter.
     */
    public static String join(CharSequence delimiter, List<String> collection) {
        // Example: [a, b] with ", " gives 'a', 'b'. An empty list gives an empty string.
        StringBuilder sb = new StringBuilder();
        boolean started = false;

        for (final String value : collection) {
            if (started) {
                sb.append(delimiter);
            } else {
                started = true;
            }

            sb.append(QUOTE)
                    .append(String.valueOf(value).replace("'", "''"))
                    .append(QUOTE);
        }

        return sb.toString();
    }

}
