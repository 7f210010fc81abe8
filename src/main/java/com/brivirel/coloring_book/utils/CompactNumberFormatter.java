/*
 * Shortens a long to a power-of-thousand suffix with at most one decimal digit, such as 1234 to
 * 1.2k. Negatives recurse on their magnitude with a leading minus, and values below 1000 print as
 * they are.
 */
package com.brivirel.coloring_book.utils;

import com.brivirel.coloring_book.k.util.FloatComparator;

import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public final class CompactNumberFormatter {
    private static final NavigableMap<Long, String> suffixes = new TreeMap<>();
    static {
        suffixes.put(1_000L, "k");
        suffixes.put(1_000_000L, "M");
        suffixes.put(1_000_000_000L, "G");
        suffixes.put(1_000_000_000_000L, "T");
        suffixes.put(1_000_000_000_000_000L, "P");
        suffixes.put(1_000_000_000_000_000_000L, "E");
    }

    public static String format(long value) {
        //Long.MIN_VALUE == -Long.MIN_VALUE so we need an adjustment here
        if (value == Long.MIN_VALUE) return format(-Long.MAX_VALUE);
        if (value < 0) return "-" + format(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Dividing by a tenth of the unit keeps one extra digit and truncates rather than rounds.
        // 1234 with unit 1000 gives 12, shown as 1.2k. 15000 gives 150, shown as 15k, because only
        // values under 100 may show a decimal. 2000 gives 20, whose tenth 2.0 equals 2, so it
        // prints 2k.
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        boolean hasDecimal = truncated < 100 && !FloatComparator.INSTANCE.isEqual(truncated / 10f, truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }
}
