/*
 * Logs each throwable it receives at error level through Timber.
 */
package com.brivirel.coloring_book.ui.share_filters

import io.reactivex.functions.Consumer

internal object ErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        timber.log.Timber.e(t)
    }
}
