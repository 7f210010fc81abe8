/*
 * Makes a view pulse, scaling it up to 1.1 and back over 600 ms, every 5 seconds while an attached
 * lifecycle is started. attach stores the view and registers as a lifecycle observer. ON_START
 * schedules the loop, and ON_STOP removes pending posts and ends any running animation. detach
 * does the same and unregisters. The first pulse comes one timeout after the loop starts, and the
 * runnable then reposts itself.
 */
package com.brivirel.coloring_book.color_picker.v2

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.os.Handler
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class PulseHelper : LifecycleObserver {

    private var view: View? = null
    /**
     * removeCallbacksAndMessages(null) clears everything posted to this handler, so it should
     * carry only the pulse runnable.
     */
    private val handler = Handler()
    private val pulseRunnable = PulseRunnable()
    private var animator: ValueAnimator? = null
    private var lifecycle: Lifecycle? = null

    private fun startPulse() {
        // Ending the previous animator first keeps two animators from driving the scale at once.
        stopAnimator()
        val scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 1.1f, 1.0f)
        val scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 1.1f, 1.0f)
        animator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY)
        animator?.duration = ANIMATION_DURATION
        animator?.interpolator = LinearInterpolator()
        animator?.start()
    }

    private fun restartPulseLoop() {
        // Cancelling first means repeated start calls leave exactly one pending pulse.
        cancelPulseLoop()
        handler.postDelayed(pulseRunnable, PULSE_TIMEOUT)
    }

    private fun cancelPulseLoop() {
        handler.removeCallbacksAndMessages(null)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onActivityStart() {
        restartPulseLoop()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onActivityStop() {
        cancelPulseLoop()
        stopAnimator()
    }

    private fun stopAnimator() {
        // end() jumps to the final values, so the view is left at scale 1.0 and not partly
        // enlarged.
        animator?.end()
    }

    fun attach(view: View, lifecycle: Lifecycle) {
        // Only one lifecycle is tracked at a time; later attach calls are ignored until detach
        // clears it.
        if (this.lifecycle != null) {
            return
        }
        cancelPulseLoop()
        stopAnimator()
        this.view = view
        this.lifecycle = lifecycle
        lifecycle.addObserver(this)
        // restartPulseLoop cancels before posting, so a second call from ON_START dispatch still
        // leaves one pending pulse.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            restartPulseLoop()
        }
    }

    fun detach() {
        cancelPulseLoop()
        stopAnimator()
        lifecycle?.removeObserver(this)
        lifecycle = null
    }

    private inner class PulseRunnable : Runnable {
        override fun run() {
            startPulse()
            // The next post is timed from the start of this pulse, so the 600 ms animation ends
            // well before the next pulse begins.
            handler.postDelayed(this, PULSE_TIMEOUT)
        }
    }

    companion object {
        private const val ANIMATION_DURATION = 600L
        private const val PULSE_TIMEOUT = 5000L
    }
}
