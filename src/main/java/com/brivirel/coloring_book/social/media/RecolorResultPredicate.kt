/*
 * Maps a success count to true only when it is above zero; zero or any negative value gives false.
 */
package com.brivirel.coloring_book.social.media

import io.reactivex.functions.Function

internal object RecolorResultPredicate : Function<Int, Boolean> {
    fun isPositive(success: Int): Boolean {
        return success > 0
    }

    override fun apply(success: Int) = isPositive(success)

}
