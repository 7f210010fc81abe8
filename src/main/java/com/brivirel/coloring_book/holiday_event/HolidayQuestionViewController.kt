/*
 * Pulses a view's scale between 0.8 and 1.2 while the holidayQuestionShown preference reads false.
 * start cancels any old animator and builds a new one only if that preference is still false. The
 * controller listens to its own animator, so each finished run calls start again and checks the
 * preference once more.
 */
package com.brivirel.coloring_book.holiday_event

import android.animation.Animator
import android.animation.ValueAnimator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import android.view.View
import android.view.animation.LinearInterpolator
import com.brivirel.coloring_book.utils.prefs.AppPreferences

class HolidayQuestionViewController(
    private val view: View?,
    private val prefsRepository: AppPreferences
) : Animator.AnimatorListener, LifecycleObserver {

    private var animator: ValueAnimator? = null

    private fun createAnimator(): ValueAnimator {
        // One cycle goes 0.8 to 1.2 to 0.8 in 1000 ms; with repeatCount 100 a run lasts 101
        // cycles, about 101 s, before onAnimationEnd restarts it.
        val animator = ValueAnimator.ofFloat(0.8f, 1.2f, 0.8f)
        animator.apply {
            duration = 1000
            interpolator = LinearInterpolator()
            repeatCount = 100
            addUpdateListener {
                val value = it.animatedValue as Float
                view?.scaleX = value
                view?.scaleY = value
            }
            addListener(this@HolidayQuestionViewController)
        }
        return animator
    }

    fun cancelAnimation() {
        // The listener is removed before cancel, because cancel also ends the animator and
        // onAnimationEnd would then start it again.
        animator?.removeListener(this)
        animator?.cancel()
    }

    override fun onAnimationCancel(animation: Animator?) {

    }

    override fun onAnimationEnd(animation: Animator?) {
        start()
    }

    override fun onAnimationRepeat(animation: Animator?) {

    }

    override fun onAnimationStart(animation: Animator?) {

    }

    /**
     * Runs on ON_STOP, pairing with start on ON_START.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onDestroy() {
        cancelAnimation()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun start() {
        cancelAnimation()
        if (!prefsRepository.holidayQuestionShown().get()) {
            animator = createAnimator()
            animator?.start()
        }
    }

    companion object
}
