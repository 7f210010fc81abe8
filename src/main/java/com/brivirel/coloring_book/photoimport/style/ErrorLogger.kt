package com.brivirel.coloring_book.photoimport.style

import g.a.g0.g_2
import o.a.a

/**
 * Error consumer for the tab pipeline. It only logs the throwable.
 */
internal object ErrorLogger : g_2<Throwable> {
    override fun accept(t: Throwable?) {
        a.a(t)
    }
}
