package com.brivirel.coloring_book.ui.unlock

import e.a.a_2
import io.reactivex.functions.Consumer

/**
 * Rx error handler that passes stream failures to a_2.b so they are not left unhandled.
 */
internal object ErrorLogger : Consumer<Throwable> {

    override fun accept(throwable: Throwable?) {
        a_2.b(throwable)
    }

}
