/*
 * Shows a "new" badge until the current drawing mode has been turned on once, tracked by two
 * boolean preferences. adjustBadgeVisibility fades the badge in or out based on the mode and those
 * flags. The switcher clicks set the flag the first time and fade the badge out. A null badge view
 * skips all view work while the flags still update.
 */
package com.brivirel.coloring_book.edit.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.brivirel.coloring_book.utils.prefs.AppPreferences

class ColoringBadgeNewController(
    private val badgeNew: View?,
    private val prefsRepository: AppPreferences) : LifecycleObserver {

    /**
     * Only the latest animation is kept; each animateBadge call replaces it, and onDestroy cancels
     * just that one.
     */
    private var badgeAnimator : ObjectAnimator? = null

    /**
     * true animates alpha from 1 to 0 and leaves the badge GONE, while false animates from 0 to 1
     * and leaves it VISIBLE. The visibility is applied only when the 500 ms animation ends.
     */
    private fun animateBadge(isVisible: Boolean) {
        badgeNew?.let {
            val finalAlpha = if (isVisible) 1f else 0f
            val startAlpha = if (isVisible) 0f else 1f
            val finalVisibility = if (isVisible) View.GONE else View.VISIBLE
            badgeAnimator = ObjectAnimator.ofFloat(it, View.ALPHA, finalAlpha, startAlpha).apply {
                duration = 500L
                interpolator = AccelerateDecelerateInterpolator()

                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        it.visibility = finalVisibility
                    }
                })
            }
            badgeAnimator?.start()
        }
    }

    fun adjustBadgeVisibility(isBadgeAllowed: Boolean, isSegmentMode: Boolean) {
        // For example, segment mode with segment drawing never turned on gives true, and
        // quick-fill mode with quick filling already on gives false.
        val shouldShowBecauseOfState = (isSegmentMode &&
                !prefsRepository.isSegmentDrawingModeTurnedOn.get()) ||
                (!isSegmentMode &&
                        !prefsRepository.isQuickFillingModeTurnedOn.get())

        val needShowBadge = isBadgeAllowed && shouldShowBecauseOfState

        //Animating hide or show of the badge depending on whether it must be visible
        animateBadge(!needShowBadge)

        //Making view gone or visible without animation
        badgeNew?.let {
            // Set at once, so a badge fading in is already VISIBLE during the fade; the animator's
            // end listener later applies the same value.
            it.visibility = when (needShowBadge) {
                false -> View.GONE
                true -> View.VISIBLE
            }
        }
    }

    fun onClickSwitcherDrawingMode() {
        val pref = prefsRepository.isSegmentDrawingModeTurnedOn
        // Only the first switch into this mode stores the flag and fades the badge out; later
        // clicks do nothing.
        if (!pref.get()) {
            pref.set(true)
            animateBadge(true)
        }
    }

    fun onClickSwitcherQuickFillingMode() {
        val pref = prefsRepository.isQuickFillingModeTurnedOn
        if (!pref.get()) {
            pref.set(true)
            animateBadge(true)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        badgeAnimator?.cancel()
    }
}
