/*
 * Numeric helpers for rounding up to a multiple of a period and for converting milliseconds to
 * seconds.
 */
package com.brivirel.coloring_book.k.util;

public final class MathUtils {

    public static double roundUpTo(double value, double period) {
        return Math.ceil(value / period) * period;
    }

    public static long roundUpToLong(double value, long period) {
        long rounded = (long) roundUpTo(value, period);
        // Never returns less than period: value 2.1 with period 5 gives ceil(0.42) * 5 = 5, and
        // value 0 gives 0, which is raised to 5.
        return rounded < period ? period : rounded;
    }

    public static double millisToSeconds(long value) {
        return value / 1000d;
    }
}
