/*
 * Spins two views in opposite directions, one turn every 10 s, for as long as the lifecycle owner
 * exists: ON_CREATE starts them and ON_DESTROY stops them. Each animator gets a
 * RestartOnEndListener, so it starts again after its repeats run out. That is why stopping must
 * remove the listeners before cancelling. The views are visible only while the animators run.
 */
package com.brivirel.coloring_book.holiday_event

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import android.view.View
import android.view.animation.LinearInterpolator

class HolidaySunController(
    private val firstView: View?,
    private val secondView: View?
) : LifecycleObserver {

    private var rotationAnimator: ValueAnimator? = null
    private var reverseAnimator: ValueAnimator? = null

    private fun createRotationAnimator(
        view: View?,
        from: Float,
        to: Float
    ): ValueAnimator {
        val animator = ValueAnimator.ofFloat(from, to)
        // A 10 s turn with repeatCount 1000 gives 1001 turns, about 10010 s, before the restart
        // listener starts the same animator again.
        animator.duration = 10 * 1000
        animator.interpolator = LinearInterpolator()
        animator.repeatCount = 1000
        animator.addUpdateListener(RotationUpdateListener(view))
        animator.addListener(RestartOnEndListener(animator))
        return animator
    }

    private fun showViews() {
        firstView?.visibility = View.VISIBLE
        secondView?.visibility = View.VISIBLE
    }

    private fun hideViews() {
        firstView?.visibility = View.GONE
        secondView?.visibility = View.GONE
    }

    fun startAnimations() {
        // Stopping first discards any earlier pair, so two animators never drive one view. It also
        // hides the views, so showViews must come after it.
        stopAnimations()
        showViews()
        rotationAnimator = createRotationAnimator(firstView, 0f, 360f)
        // Running from 360 down to 0 turns the second view the other way.
        reverseAnimator = createRotationAnimator(secondView, 360f, 0f)
        rotationAnimator?.start()
        reverseAnimator?.start()

    }

    fun stopAnimations() {
        hideViews()
        // cancel() also fires onAnimationEnd, which would restart the animators
        rotationAnimator?.removeAllListeners()
        rotationAnimator?.cancel()
        reverseAnimator?.removeAllListeners()
        reverseAnimator?.cancel()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        startAnimations()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        stopAnimations()
    }

    /**
     * Restarts the animator it was given, which is the same one it is attached to.
     */
    class RestartOnEndListener(private val valueAnimator: ValueAnimator) : AnimatorListenerAdapter() {

        override fun onAnimationEnd(animation: Animator?) {
            valueAnimator.start()
        }

    }

    class RotationUpdateListener(private val view: View?) : ValueAnimator.AnimatorUpdateListener {

        override fun onAnimationUpdate(animation: ValueAnimator) {
            val value = animation.animatedValue as Float
            view?.rotation = value
        }
    }

    companion object
}
