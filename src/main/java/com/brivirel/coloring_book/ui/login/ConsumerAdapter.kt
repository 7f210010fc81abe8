package com.brivirel.coloring_book.ui.login

import io.reactivex.functions.Consumer

/**
 * This lets a Kotlin function or method reference be passed where a Consumer is expected.
 */
internal class ConsumerAdapter<T>(private val wrapped: (T) -> Unit) : Consumer<T> {

    override fun accept(t: T) {
        wrapped(t)
    }
}
