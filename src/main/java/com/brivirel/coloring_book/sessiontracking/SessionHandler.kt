/*
 * Ties app start-up work to the session tracker's state. `start` subscribes once to the tracker's
 * states. Code 101 runs the app init call and starts orientation tracking. Code 202 disposes that
 * call, stops tracking and updates an onboarding preference. `subscription` is the state shared
 * between the two paths.
 */
package com.brivirel.coloring_book.sessiontracking

import com.brivirel.android.sessiontracker.SessionTracker
import com.brivirel.coloring_book.social.datasource.SocialRepository
import com.brivirel.coloring_book.utils.OrientationTracker
import com.brivirel.coloring_book.utils.prefs.AppPreferences

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import timber.log.Timber

class SessionHandler(
    private val socialRepository: SocialRepository,
    private val prefsRepository: AppPreferences
) {

    /**
     * Holds the running init call so `endSession` can cancel it; it stays null until the first
     * 101.
     */
    private var subscription: Disposable? = null
    /**
     * Guards `start` so repeated calls do not add more state subscriptions.
     */
    private var started = false

    fun start() {
        if (!started) {
            val sessionTracker = SessionTracker.getInstance()
            // Merging in the current state handles it at once, not only after the next change;
            // `distinctUntilChanged` stops the same code, seen twice in a row, from running twice.
            Observable.merge(sessionTracker.stateObservable, Observable.just(sessionTracker.state))
                .distinctUntilChanged()
                .subscribe(this::handleEvent)

            started = true
        }
    }

    // Event codes come from the session tracker's state stream.
    private fun handleEvent(event: Int) {
        // Codes other than these two are ignored.
        when (event) {
            101 -> subscribe()
            202 -> endSession()
        }
    }

    private fun subscribe() {
        val versionName = "2.8.0.02-SNAPSHOT"
        val contentVersion = -1
        // Success and failure are only logged; a failed init does not stop orientation tracking
        // from starting.
        subscription = socialRepository.initApp(versionName, contentVersion)
            .subscribe(SuccessLogger, ErrorLogger)

        OrientationTracker.startListening()
    }

    private fun endSession() {
        // If no 101 has arrived yet, the safe call makes this a no-op.
        subscription?.dispose()
        OrientationTracker.stopListening()
        markOnboardingShown()
    }

    private fun markOnboardingShown() {
        // `onboardingShown` is set only once the on-start onboarding flag is already true;
        // otherwise it is left as it is.
        if (prefsRepository.isOnboardingOnStartWasShown.get()) {
            prefsRepository.onboardingShown().set(true)
        }
    }

    private object SuccessLogger : Action {
        override fun run() {
            Timber.d("Success")
        }
    }

    private object ErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) = Timber.e(t)
    }

}
