/*
 * Sends a settings view event after the screen has stayed visible for 1100 ms, or a "None" event
 * when it is left before that. viewTracked survives recreation through the saved Bundle, so a
 * restored screen does not report again. restoreState must run first, because a null screen name
 * turns every method into a no-op.
 */
package com.brivirel.coloring_book.platforms.analytics.trackers

import android.os.Bundle
import android.os.Handler
import androidx.lifecycle.LifecycleObserver
import com.brivirel.android.event.settings.SettingsViewEvent
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2

/**
 * Tracks settings view.
 */
class SettingsViewTracker : LifecycleObserver {

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the delayed
     * callback runs on that thread.
     */
    private val handler = Handler()

    private var viewTracked = false
    private var isEnabled = true
    private var screenName = SETTINGS_SCREEN_NAME_NONE

    /**
     * Track default view or pending default view timer.
     */
    fun trackOnLeave() {
        // Sends "None" without cancelling the pending post and without setting viewTracked.
        // Cancelling is left to cancelPending.
        if (isEnabled && !viewTracked) {
            trackNone()
        }
    }

    /**
     * Cancels the pending delayed view tracking.
     */
    fun cancelPending() {
        // A null token removes every callback and message this handler has queued.
        handler.removeCallbacksAndMessages(null)
    }

    fun scheduleTrack() {
        if (!viewTracked && isEnabled) {
            // Each call queues another callback, so several scheduleTrack calls before the delay
            // ends can send several view events.
            handler.postDelayed({ trackView() }, SETTINGS_VIEWED_DELAY)
        }
    }

    fun restoreState(screenName: String?, savedInstanceState: Bundle?) {
        if (screenName == null) {
            // A null name disables tracking but keeps any earlier screenName.
            isEnabled = false
        } else {
            isEnabled = true
            this.screenName = screenName
        }

        if (savedInstanceState != null) {
            // The key is absent on a first save, and getBoolean then returns false.
            viewTracked = savedInstanceState.getBoolean(STATE_IS_VIEW_TRACKED)
        }
    }

    fun saveState(outState: Bundle) {
        outState.putBoolean(STATE_IS_VIEW_TRACKED, viewTracked)
    }

    /**
     * Track "None" screen name.
     */
    private fun trackNone() {
        if (!isEnabled) return
        AnalyticsTracker2.track(SettingsViewEvent(SETTINGS_SCREEN_NAME_NONE))
    }

    /**
     * Track [screenName].
     */
    private fun trackView() {
        if (!isEnabled) return
        // Set before tracking, so a later trackOnLeave or scheduleTrack sends nothing more.
        viewTracked = true
        AnalyticsTracker2.track(SettingsViewEvent(screenName))
    }

    companion object {
        private const val SETTINGS_SCREEN_NAME_NONE = "None"
        private const val SETTINGS_VIEWED_DELAY = 1100L
        /**
         * The key is prefixed with the class's simple name.
         */
        private val STATE_IS_VIEW_TRACKED = SettingsViewTracker::class.java.simpleName + ":isViewTracked"
    }

}
