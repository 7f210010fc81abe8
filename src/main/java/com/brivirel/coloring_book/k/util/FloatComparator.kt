package com.brivirel.coloring_book.k.util

import kotlin.math.abs

/**
 * Compares floats with a small tolerance, so values that differ only by rounding count as equal.
 */
object FloatComparator {

    private const val EPSILON = 1e-4f

    @JvmStatic
    fun isEqual(first: Float, second: Float): Boolean {
        return abs(first - second) < EPSILON
    }
}
