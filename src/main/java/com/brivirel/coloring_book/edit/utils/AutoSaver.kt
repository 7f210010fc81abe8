package com.brivirel.coloring_book.edit.utils

import g.a.e0.b
import g.a.g0.g_2
import g.a.s
import java.util.concurrent.TimeUnit
import timber.log.Timber

class AutoSaver {

    companion object {
        /**
         * 30 * 1_000 = 30000, read as milliseconds below: 30 seconds.
         */
        private const val INTERVAL: Long = 30 * 1_000
    }

    interface Callback {
        fun onAutoSave()
    }

    private val compositeDisposable = b()
    var callback: Callback? = null

    fun enable(callback: Callback?) {
        Timber.d("Automatic save enabled")
        this.callback = callback
        val d = s.a(INTERVAL, INTERVAL,
            TimeUnit.MILLISECONDS)
            .b(object : g_2<Long> {
                override fun accept(timeInMillis: Long) {
                    Timber.d("Automatic save attempt")
                    // The field is read on each tick, so clearing it in disable() stops further
                    // saves.
                    this@AutoSaver.callback?.onAutoSave()
                }
            })
        compositeDisposable.b(d)
    }

    fun disable() {
        Timber.d("Automatic save disabled")
        this.callback = null
        // Clears callback before the rest of teardown.
        compositeDisposable.a()
    }
}
