/*
 * Adapts a Kotlin function to an RxJava Consumer by calling it with each value.
 */
package com.brivirel.coloring_book.ui.gallery

import io.reactivex.functions.Consumer

internal class FunctionConsumer<T : Any>(private val callback: (T) -> Unit) : Consumer<T> {
    override fun accept(param: T) {
        callback(param)
    }
}
