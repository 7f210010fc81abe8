/*
 * Rx error consumer that logs each throwable it receives at debug level.
 */
package com.brivirel.coloring_book.photoimport.style

import io.reactivex.functions.Consumer
import timber.log.Timber

internal object ErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Timber.d(t)
    }
}
