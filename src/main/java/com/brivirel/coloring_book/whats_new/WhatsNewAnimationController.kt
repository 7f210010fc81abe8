package com.brivirel.coloring_book.whats_new

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Build
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.BounceInterpolator
import com.brivirel.coloring_book.utils.prefs.AppPreferences

class WhatsNewAnimationController(
    private val targetView: View?,
    private val prefsRepository: AppPreferences
) :
    AnimatorListenerAdapter() {
    private var alphaAnimator: ObjectAnimator? = null
    /**
     * The same set is reused for every loop, so the 600 ms start delay applies each time it
     * restarts.
     */
    private val animatorSet = AnimatorSet().apply {
        startDelay = 600
        addListener(this@WhatsNewAnimationController)
    }

    /**
     * Listeners are removed first so that end() and cancel() do not reach onAnimationEnd and
     * restart playback. The listener is added back when the rotation sequence is set up again.
     */
    private fun stopAnimatorSet() {
        animatorSet.apply {
            removeAllListeners()
            end()
            cancel()
        }
    }

    private fun startAnimation() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            createAlphaAnimator()
        } else {
            playRotationSequence()
        }
    }

    private fun createAlphaAnimator() {
        // Below API 21, the view fades from full opacity to 10% and back over 1.5 s after a 600 ms
        // delay.
        alphaAnimator = ObjectAnimator.ofFloat(targetView, View.ALPHA, 1f, 0.1f, 1f)
            .apply {
                duration = 1500
                startDelay = 600
                interpolator = AccelerateDecelerateInterpolator()
                addListener(this@WhatsNewAnimationController)
            }
    }

    /**
     * Swings ±30, ±20 and ±10 degrees, then returns to 0, for 6×250 + 600 = 2100 ms per round.
     * Each step starts from the view's rotation when that step starts. The animators are built
     * once and reused.
     */
    private fun playRotationSequence() {
        animatorSet.removeListener(this)
        animatorSet.addListener(this)
        if (animatorSet.childAnimations.isNotEmpty()) return
        targetView?.let { view ->
            animatorSet.playSequentially(
                createRotationAnimator(view, 30f, 250),
                createRotationAnimator(view, -30f, 250),
                createRotationAnimator(view, 20f, 250),
                createRotationAnimator(view, -20f, 250),
                createRotationAnimator(view, 10f, 250),
                createRotationAnimator(view, -10f, 250),
                createRotationAnimator(view, 0f, 600)
            )
        }
    }

    /**
     * Start animation if needed.
     */
    private fun startIfNeeded() {
        showIfNeeded {
            startAnimation()

            // startAnimation only sets up the animators; this call starts playback.
            restartAnimationPlayback()
        }
    }

    /**
     * Stops animation and hide the target view.
     */
    private fun hideAndStop() {
        targetView?.visibility = View.GONE

        stopAnimation()
    }

    /**
     * Stop animation if needed.
     */
    private fun stopIfNeeded() {
        // The animation is stopped only while the view should still be shown. Otherwise the view is
        // hidden and nothing is stopped.
        showIfNeeded {
            stopAnimation()
        }
    }

    /**
     * Restart animation or animatorSet playback.
     */
    private fun restartAnimationPlayback() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            startAlphaAnimator()
        } else {
            startAnimatorSet()
        }
    }

    private fun startAlphaAnimator() {
        alphaAnimator?.start()
    }

    private fun startAnimatorSet() {
        animatorSet.start()
    }

    /**
     * This is called for both the set and the alpha animator, and it is what makes them loop.
     */
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)

        // Restart animation or AnimatorSet playback when it ends.
        restartAnimationPlayback()
    }

    private fun createRotationAnimator(targetView: View, rotate: Float, duration: Long): ObjectAnimator {
        return ObjectAnimator.ofFloat(targetView, View.ROTATION, rotate).apply {
            setDuration(duration)
            interpolator = BounceInterpolator()
        }
    }

    /**
     * Stops [AnimatorSet] or alpha animator.
     */
    private fun stopAnimation() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            stopAlphaAnimator()
        } else {
            stopAnimatorSet()
        }
    }

    private fun stopAlphaAnimator() {
        alphaAnimator?.apply {
            removeAllListeners()
            end()
            cancel()
        }
    }

    /**
     * Stops animation or starts it based on the current [phase] state.
     */
    fun onPhaseChanged(phase: Int) {
        // Phase values other than 0, 1 and 2 are ignored.
        when (phase) {
            0 -> startIfNeeded()
            1 -> hideAndStop()
            2 -> stopIfNeeded()
        }
    }

    /**
     * Shows the target view and runs [action] only if what's new
     * hasn't been read yet; hides the target view otherwise.
     */
    private fun showIfNeeded(action: () -> Unit) {
        // The view is shown only while the stored last-read code is below 161 and the show flag is
        // set. Otherwise it is hidden and the action is skipped.
        if (prefsRepository.whatsNewLastReadVersionCode.get() < 161 &&
            prefsRepository.isAndroidWhatsNewShow.get()
        ) {
            targetView?.visibility = View.VISIBLE
            action()
        } else {
            targetView?.visibility = View.GONE
        }
    }

    fun stop() {
        stopAnimation()
    }
}
