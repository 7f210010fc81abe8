/*
 * Reads the waitingTimeout integer from a WaitingData reply; the polling loop waits that many
 * seconds whenever the value is above zero.
 */
package com.brivirel.coloring_book.social.media

import com.brivirel.coloring_book.data.model.social.remote.data.WaitingData
import io.reactivex.functions.Function

internal object WaitingTimeoutMapper : Function<WaitingData, Int> {

    fun extractWaitingTimeout(it: WaitingData): Int {
        return it.waitingTimeout
    }

    override fun apply(it: WaitingData) = extractWaitingTimeout(it)
}
