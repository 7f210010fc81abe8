/*
 * Logs each received throwable as a Timber error; the unlocked-features chain uses it.
 */
package com.brivirel.coloring_book.platforms.houston

import io.reactivex.functions.Consumer
import timber.log.Timber

object ThrowableLogger: Consumer<Throwable> {
    override fun accept(e: Throwable) {
        Timber.e(e)
    }
}
