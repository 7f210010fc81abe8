/*
 * Calls a callback every 30 seconds while enabled, using an RxJava interval. enable stores the
 * callback and starts a timer; disable clears the callback and disposes every timer started so
 * far. Calling enable twice without disable runs two timers, and both call the latest callback.
 */
package com.brivirel.coloring_book.edit.utils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import timber.log.Timber

class AutoSaver {

    companion object {
        /**
         * 30 * 1000 ms = 30 seconds, used as both the first delay and the period.
         */
        private const val INTERVAL: Long = 30 * 1_000
    }

    interface Callback {
        fun onAutoSave()
    }

    private val compositeDisposable = CompositeDisposable()
    var callback: Callback? = null

    fun enable(callback: Callback?) {
        Timber.d("Automatic save enabled")
        this.callback = callback
        val disposable = Observable.interval(INTERVAL, INTERVAL,
            TimeUnit.MILLISECONDS)
            .subscribe(object : Consumer<Long> {
                // The argument is the tick count from interval, not a time.
                override fun accept(timeInMillis: Long) {
                    Timber.d("Automatic save attempt")
                    // Ticks arrive on RxJava's computation scheduler, not the main thread. The
                    // field is read on each tick, so a tick after disable finds null and does
                    // nothing.
                    this@AutoSaver.callback?.onAutoSave()
                }
            })
        compositeDisposable.add(disposable)
    }

    fun disable() {
        Timber.d("Automatic save disabled")
        this.callback = null
        compositeDisposable.clear()
    }
}
