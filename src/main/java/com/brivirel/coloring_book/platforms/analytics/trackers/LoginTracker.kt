/*
 * Process-wide singleton that sends login screen events, sharing mutable source and spot between
 * calls. onLoginShown records the spot, a click records the source, and later events reuse both,
 * so the call order decides what each event carries.
 */
package com.brivirel.coloring_book.platforms.analytics.trackers

import com.brivirel.coloring_book.analytics2.AnalyticsTracker2
import com.brivirel.coloring_book.analytics.event.LoginScreenEvent

object LoginTracker {

    private var source: String = ""
    private var spot: String = ""

    fun onMailClick() = trackClick("Mail")

    fun onFacebookClick() = trackClick("Facebook")

    fun onGoogleClick() = trackClick("Google")

    fun onPhoneClick() = trackClick("Phone")

    fun onLoginCompleted() {
        timber.log.Timber.d("On login completed, source=$source, spot=$spot")
        AnalyticsTracker2.track(
                LoginScreenEvent(source, "Done", spot)
        )
        // Only completion resets the context. A register event keeps it, so a following Done event
        // still carries the same source and spot.
        source = ""
        spot = ""
    }

    fun onLoginRegister() {
        timber.log.Timber.d("On login register, source=$source, spot=$spot")
        AnalyticsTracker2.track(
                LoginScreenEvent(source, "Register", spot)
        )
    }

    private fun trackClick(source: String) {
        timber.log.Timber.d("On login click, source=$source, spot=$spot")
        // This is the object's field, not the parameter. Without the qualifier the assignment
        // would target the read-only parameter.
        LoginTracker.source = source
        AnalyticsTracker2.track(
                LoginScreenEvent(source, "Click", spot)
        )
    }

    fun onLoginShown(spot: String) {
        this.spot = spot
        timber.log.Timber.d("On login shown, source=$source, spot=$spot")
        AnalyticsTracker2.track(
                LoginScreenEvent(source, "Shown", spot)
        )
    }

}
