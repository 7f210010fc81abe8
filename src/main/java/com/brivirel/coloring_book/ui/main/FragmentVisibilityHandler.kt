/*
 * Turns a fragment's resume and pause events, plus a view-created flag reported from outside, into
 * a one-shot visibility signal. The lifecycle callbacks and setViewCreated feed two
 * BehaviorSubjects, and observeVisibility combines them once each has a value. The first time both
 * are true, the returned LiveData gets true and visibilityAllowed latches, so later pairs yield
 * false. onDestroy clears the latch and drops the subscription, so observeVisibility must be
 * called again before another true can be produced.
 */
package com.brivirel.coloring_book.ui.main

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

class FragmentVisibilityHandler :
    LifecycleObserver {
    private val resumedSubject = BehaviorSubject.create<Boolean>()
    private val viewCreatedSubject = BehaviorSubject.create<Boolean>()
    private var subscription: Disposable? = null
    private val visibleLiveData = MutableLiveData<Boolean>()
    /**
     * Latch read by shouldShow; only onDestroy resets it, so at most one true reaches
     * visibleLiveData per subscription.
     */
    private var visibilityAllowed = false
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        visibilityAllowed = false
        subscription?.dispose()
        subscription = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() = resumedSubject.onNext(false)

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() = resumedSubject.onNext(true)

    fun setViewCreated(viewCreated: Boolean) = viewCreatedSubject.onNext(viewCreated)

    fun observeVisibility(): LiveData<Boolean> {
        // Emits nothing until both subjects hold a value. Because shouldShow is a plain AND,
        // swapping its two inputs does not change the result.
        subscription = Flowable.combineLatest(
            viewCreatedSubject.toFlowable(BackpressureStrategy.LATEST),
            resumedSubject.toFlowable(BackpressureStrategy.LATEST),
            BiFunction(::shouldShow))
            .distinctUntilChanged()
            .subscribe({ it: Boolean ->
                if (it) {
                    // False results are ignored, so visibleLiveData is never set back to false
                    // here.
                    visibleLiveData.setValue(true)
                    visibilityAllowed = true
                }
            }, FragmentVisibilityErrorHandler)
        return visibleLiveData
    }

    // Passes only once until the handler is destroyed.
    private fun shouldShow(isVisible: Boolean, viewCreated: Boolean): Boolean {
        return isVisible && viewCreated && !visibilityAllowed
    }

    private object FragmentVisibilityErrorHandler :
        Consumer<Throwable> {
        override fun accept(t: Throwable?) = Timber.e(t)
    }
}
