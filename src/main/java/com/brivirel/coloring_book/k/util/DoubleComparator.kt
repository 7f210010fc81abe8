package com.brivirel.coloring_book.k.util

import kotlin.math.abs

/**
 * Compares doubles with a tolerance, like [FloatComparator].
 */
object DoubleComparator {
    private const val EPSILON = 0.0001

    @JvmStatic
    fun isEqual(first: Double, second: Double): Boolean = abs(first - second) < EPSILON
}
