/*
 * Reads the waitingTimeout integer from a WaitingData reply and passes it on unchanged, for use as
 * an RxJava map step.
 */
package com.brivirel.coloring_book.social.media

import com.brivirel.coloring_book.data.model.social.remote.data.WaitingData
import io.reactivex.functions.Function

internal object ConfirmWaitingTimeoutMapper : Function<WaitingData, Int> {
    fun extractWaitingTimeout(it: WaitingData): Int {
        return it.waitingTimeout
    }

    override fun apply(it: WaitingData) = extractWaitingTimeout(it)
}
