/*
 * Holds two optional animators and cancels them when the observed lifecycle is destroyed.
 */
package com.brivirel.coloring_book.onboarding.onboarding_v2

import android.animation.ValueAnimator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class ColoringOnboardingMainBubbleController : LifecycleObserver {
    private var fadeAnimator: ValueAnimator? = null
    private var pulseAnimator: ValueAnimator? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Listeners are removed first, so cancel() sends them no cancel or end callbacks.
        fadeAnimator?.removeAllListeners()
        pulseAnimator?.removeAllListeners()
        fadeAnimator?.cancel()
        pulseAnimator?.cancel()
    }
}
