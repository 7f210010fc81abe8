/*
 * Forwards activity lifecycle events to MoPub and creates the rewarded video player, but only for
 * an activity marked active in onCreate and only while the user is not premium. onCreate must run
 * first, since it sets the active flag that every other callback checks.
 */
package com.brivirel.coloring_book.consent.marker

import androidx.appcompat.app.AppCompatActivity
import com.brivirel.coloring_book.Injection
import com.mopub.common.MoPub

/**
 * Manages lifecycle of rewarded video manager based on app state
 */
class RewardedVideoLifecycle {
    private var active: Boolean = false
    var player: RewardedVideoAction? = null
        private set

    private fun shouldRun(): Boolean {
        return active && isAdsEnabled
    }

    private val isAdsEnabled: Boolean
        get() {
            // Read on each call, so a change to premium status takes effect at the next lifecycle
            // event.
            val preferences = Injection.get().providePreferences()
            return !preferences.isPremium.get()
        }

    fun onResume(activity: AppCompatActivity) {
        if (!shouldRun()) return
        MoPub.onResume(activity)
    }

    fun onStart(activity: AppCompatActivity) {
        if (!shouldRun()) return
        MoPub.onStart(activity)
    }

    fun onStop(activity: AppCompatActivity) {
        if (!shouldRun()) return
        MoPub.onStop(activity)
    }

    fun onCreate(activity: AppCompatActivity, isActive: Boolean, enable: Boolean) {
        active = isActive
        if (!isActive) return
        // enable allows setup even for a premium user, although the later callbacks still skip
        // MoPub while the user is premium.
        if (isAdsEnabled || enable) {
            RewardedVideoManager.init(activity)
            player = RewardedVideoAction()
            MoPub.onCreate(activity)
        }
    }

    fun onDestroy(activity: AppCompatActivity) {
        if (!shouldRun()) return
        MoPub.onDestroy(activity)
        // Cancelling unregisters the player from the manager and clears its callbacks.
        player?.cancel()
    }

    fun onPause(activity: AppCompatActivity) {
        if (!shouldRun()) return
        MoPub.onPause(activity)
    }

    fun onBackPressed(activity: AppCompatActivity) {
        if (!shouldRun()) return
        MoPub.onBackPressed(activity)
    }
}
