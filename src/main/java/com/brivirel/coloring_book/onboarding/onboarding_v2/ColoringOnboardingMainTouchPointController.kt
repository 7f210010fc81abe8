/*
 * Pulses a touch-point view: startAnimation shows it and runs a fresh scale-and-fade animator that
 * keeps restarting itself. stopAnimation or ON_DESTROY cancels the animator, which also stops the
 * restarts, and stopAnimation hides the view as well.
 */
package com.brivirel.coloring_book.onboarding.onboarding_v2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class ColoringOnboardingMainTouchPointController(private val touchPointView: View?) : LifecycleObserver {
    private var animator: ValueAnimator? = null

    private fun createAnimator(): ValueAnimator {
        // Each cycle scales from 0.5 to 1.5 over 1000 ms while alpha = 1.5 - v falls from 1 to 0;
        // for example, v = 1 gives scale 1 and alpha 0.5.
        val animator = ValueAnimator.ofFloat(0.5f, 1f, 1.5f)
        animator.duration = 1000
        animator.interpolator = LinearInterpolator()
        animator.repeatCount = 100
        animator.addUpdateListener {
            val v = it.animatedValue as Float
            touchPointView?.scaleX = v
            touchPointView?.scaleY = v
            touchPointView?.alpha = 1.5f - v
        }
        // Starts the animator again every time onAnimationEnd fires, including after the 100
        // repeats run out, unless the animator was cancelled.
        animator.addListener(RepeatOnEndListener(animator))
        return animator
    }

    private fun hideView() {
        touchPointView?.visibility = View.GONE
    }

    private fun showView() {
        touchPointView?.visibility = View.VISIBLE
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        animator?.cancel()
    }

    fun startAnimation() {
        showView()
        // Cancelling the old animator first marks its listener canceled, so it cannot restart
        // alongside the new one.
        animator?.cancel()
        animator = createAnimator()
        animator?.start()
    }

    fun stopAnimation() {
        hideView()
        animator?.cancel()
    }

    private class RepeatOnEndListener(val animator: ValueAnimator) : AnimatorListenerAdapter() {
        /**
         * Once set, the flag stays set, so this listener never restarts a cancelled animator;
         * startAnimation builds a new one instead.
         */
        private var canceled = false

        override fun onAnimationCancel(animation: Animator?) {
            canceled = true
        }

        /**
         * cancel() calls onAnimationCancel before onAnimationEnd, so the flag is already set by
         * the time this runs.
         */
        override fun onAnimationEnd(animation: Animator?) {
            if (!canceled) {
                animator.start()
            }
        }
    }


}
