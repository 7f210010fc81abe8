package com.brivirel.coloring_book.sessiontracking

import com.brivirel.android.sessiontracker.SessionTracker
import com.brivirel.coloring_book.social.datasource.SocialRepository
import com.brivirel.coloring_book.utils.OrientationTracker
import com.brivirel.coloring_book.utils.prefs.AppPreferences

import g.a.e0.c_2
import g.a.g0.a
import g.a.g0.g_2
import g.a.s

class SessionHandler(
    private val socialRepository: SocialRepository,
    private val prefsRepository: AppPreferences
) {

    private var subscription: c_2? = null
    /**
     * Guards start() so that repeated calls do not subscribe to the tracker a second time.
     */
    private var started = false

    fun start() {
        if (!started) {
            val sessionTracker = SessionTracker.getInstance()
            // The current state is combined with the state stream, so a session already in
            // progress is handled at once.
            s.b(sessionTracker.stateObservable, s.c(sessionTracker.currentState))
                .d()
                .b(this::handleEvent)

            started = true
        }
    }

    // Event codes come from the session tracker's state stream.
    private fun handleEvent(event: Int) {
        // Any other event code is ignored.
        when (event) {
            101 -> subscribe()
            202 -> endSession()
        }
    }

    private fun subscribe() {
        val versionName = "2.8.0.02-SNAPSHOT"
        val contentVersion = -1
        subscription = socialRepository.initApp(versionName, contentVersion)
            .a(SuccessLogger, ErrorLogger)

        OrientationTracker.startListening()
    }

    private fun endSession() {
        // Null when no session began; the field keeps the disposed reference afterwards.
        subscription?.dispose()
        OrientationTracker.stopListening()
        markOnboardingShown()
    }

    private fun markOnboardingShown() {
        // Only copies a true flag forward; onboardingShown is never reset to false here.
        if (prefsRepository.onboardingOnStartWasShown().get()) {
            prefsRepository.onboardingShown().set(true)
        }
    }

    private object SuccessLogger : a {
        override fun run() {
            o.a.a.a("Success")
        }
    }

    private object ErrorLogger : g_2<Throwable> {
        override fun accept(t: Throwable) = o.a.a.b(t)
    }

}
