/*
 * Flags over two preferences: setFlag increments counter, and isFlagSet turns true once counter
 * reaches limit; the flag argument is ignored.
 */
package com.brivirel.coloring_book.consent.gate

import com.f2prateek.rx.preferences2.Preference

open class CounterLimiter(private val limit: Preference<Int>, private val counter: Preference<Int>) : Flags {
    override fun isFlagSet(flag: Int): Boolean = limit.get() <= counter.get()

    override fun setFlag(flag: Int) {
        counter.set(counter.get() + 1)
    }
}
