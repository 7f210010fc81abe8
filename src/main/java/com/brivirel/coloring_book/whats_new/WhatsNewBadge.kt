package com.brivirel.coloring_book.whats_new

import android.view.View
import com.brivirel.coloring_book.utils.prefs.AppPreferences

/**
 * The gallery's What's New badge. Each What's New state of the gallery goes to the badge's
 * animation: unread (0) shows it and swings it while What's New is to be shown, read (1) hides it,
 * "later" (2) holds it still; release stops it when the gallery goes.
 */
class WhatsNewBadge(badge: View?, prefsRepository: AppPreferences) {

    private val animationController = WhatsNewAnimationController(badge, prefsRepository)

    fun update(state: Int?) {
        state?.let { animationController.onPhaseChanged(it) }
    }

    fun release() {
        animationController.stop()
    }
}
