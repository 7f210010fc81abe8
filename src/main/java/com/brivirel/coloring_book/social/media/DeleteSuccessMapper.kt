/*
 * Pulls the success integer out of a SuccessData reply so that DeleteResultPredicate can then test
 * it against zero.
 */
package com.brivirel.coloring_book.social.media

import com.brivirel.coloring_book.data.model.social.remote.data.SuccessData
import io.reactivex.functions.Function

internal object DeleteSuccessMapper : Function<SuccessData, Int> {

    fun extractSuccess(it: SuccessData): Int {
        return it.success
    }

    override fun apply(it: SuccessData) = extractSuccess(it)

}
