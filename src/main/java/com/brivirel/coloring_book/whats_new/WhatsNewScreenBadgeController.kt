/*
 * Animates the two badges on the what's-new screen and is bound to the activity lifecycle. On
 * create the top badge slides into place and the bottom badge spins, and on destroy both are
 * cancelled. Rotation is used only from Lollipop on, including replays from startRotation.
 */
package com.brivirel.coloring_book.whats_new

import android.animation.ObjectAnimator
import android.os.Build
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.BounceInterpolator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.brivirel.coloring_book.k.util.DimensionUtils

class WhatsNewScreenBadgeController(
   private val topBadge: View,
   private val bottomBadge: View
) : LifecycleObserver {
    /**
     * Both animators are built in the constructor, so the badge views must exist before this
     * object is created.
     */
    private val topAnimator = createTopAnimator()
    private val bottomAnimator = createBottomAnimator()

    /**
     * One full turn, 0 to 360 degrees, over 2500 ms with a bounce at the end.
     */
    private fun createBottomAnimator(): ObjectAnimator = ObjectAnimator.ofFloat(bottomBadge, View.ROTATION, 0f, 360f).apply {
        duration =  2500L
        interpolator = BounceInterpolator()
    }

    /**
     * Slides down from 200 dp above the resting position to 0 over 2500 ms.
     */
    private fun createTopAnimator(): ObjectAnimator = ObjectAnimator.ofFloat(topBadge, View.TRANSLATION_Y, -DimensionUtils.dpToPx(200), 0f).apply {
        duration = 2500L
        interpolator = AccelerateInterpolator()
    }

    fun startRotation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomAnimator.start()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        topAnimator.start()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomAnimator.start()
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        topAnimator.cancel()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            bottomAnimator.cancel()
        }
    }
}
