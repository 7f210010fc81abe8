/*
 * RxJava error callback that logs each received throwable through Timber.
 */
package com.brivirel.coloring_book.ui.unlock

import timber.log.Timber
import io.reactivex.functions.Consumer

internal object ErrorLogger : Consumer<Throwable> {

    override fun accept(throwable: Throwable?) {
        Timber.e(throwable)
    }

}
