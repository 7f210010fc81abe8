/*
 * Joins a Double amount and a String into one Pair for RxJava combineLatest.
 */
package com.brivirel.coloring_book.ui.unlock

import android.util.Pair
import io.reactivex.functions.BiFunction

internal object PriceCombiner : BiFunction<Double, String, Pair<Double, String>> {
    override fun apply(first: Double, second: String): Pair<Double, String> {
        return Pair(first, second)
    }
}
