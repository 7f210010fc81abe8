package com.brivirel.coloring_book.ui.login

import g.a.g0.g_2

/**
 * This lets a Kotlin function or method reference be passed where g_2 is expected.
 */
internal class ConsumerAdapter<T>(private val wrapped: (T) -> Unit) : g_2<T> {

    override fun accept(t: T) {
        wrapped(t)
    }
}
