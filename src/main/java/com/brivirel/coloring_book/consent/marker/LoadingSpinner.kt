/*
 * Shows a pending icon on an ImageView and rotates it for the rewarded-video timeout. When the
 * rotation finishes it puts the play icon back and, if the spin ran to its end, notifies a
 * listener. setSpinning builds one ViewPropertyAnimatorCompat whose callbacks keep the animating
 * flag and the icon in step. cancelAnimation and release stop the spin, and release also drops the
 * view and listener.
 */
package com.brivirel.coloring_book.consent.marker

import android.os.Build
import android.view.View
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorCompat
import androidx.core.view.ViewPropertyAnimatorListener
import com.brivirel.mandala.coloring.book.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * @Description: This class can "spin" ImageView image which represents
 * loading state during long operations like video ad loading.
 * Supports [FloatingActionButton] by switching
 * to different resource.
 */
class LoadingSpinner(private var imageView: ImageView?, private var listener: OnSpinEndListener?) :
    ConsentMarker {

    /**
     * Animator of the current spin; cancelling it triggers onAnimationCancel, which restores the
     * play icon.
     */
    private var animator: ViewPropertyAnimatorCompat? = null
    /**
     * Becomes true only once the animation has actually started, and false again on cancel or end;
     * a repeated spin request checks it to leave a running spin alone.
     */
    private var animating: Boolean = false
    private var enabled = true

    private fun showPlayIcon() {
        imageView?.run {
            setImageResource(R.drawable.img_unlock_feature_dialog_play)
            rotation = 0f
        }
    }

    /**
     * After this, spin requests do nothing to any view because imageView is null, and no onSpinEnd
     * can reach the old listener.
     */
    fun release() {
        listener = null
        cancelAnimation()
        imageView = null
    }

    /**
     * Start spinning with view in enabled state.
     *
     * @param spin Should image spin
     */
    override fun startSpin(spin: Boolean) {
        setSpinning(spin, true)
    }

    /**
     * Start or stop spinning.
     *
     * @param spin    Should image spin
     * @param enabled Should view be enabled
     */
    override fun setSpinning(spin: Boolean, enabled: Boolean) {
        this.enabled = enabled
        // A spin that is already running is not restarted; any other request first cancels the
        // current animation, so spin = false simply stops it.
        if (animating && spin) {
            return
        }
        cancelAnimation()
        if (spin) {
            imageView?.run {
                val isFabButton = this is FloatingActionButton
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                    (parent as? View?)?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                }
                // A FloatingActionButton gets a different pending drawable from a plain ImageView.
                setImageResource(if (isFabButton) R.drawable.ic_wm_pending_big else R.drawable.img_unlock_pendind)
                animator = ViewCompat.animate(this)?.apply {
                    withLayer()
                    // With timeoutMillis = 30000 this rotates by 360 * 30000 / 1000 = 10800
                    // degrees over 30000 ms, which is one full turn per second.
                    rotationBy(360f * RewardedVideoAction.timeoutMillis / 1000)
                    setDuration(RewardedVideoAction.timeoutMillis)
                    setListener(object : ViewPropertyAnimatorListener {
                        override fun onAnimationCancel(view: View) {
                            animating = false
                            showPlayIcon()
                        }

                        override fun onAnimationEnd(view: View) {
                            animating = false
                            // Here enabled is the parameter of this setSpinning call, not the
                            // field, so the value passed when the spin started decides whether
                            // onSpinEnd fires; a cancelled spin never fires it.
                            if (listener != null && enabled) {
                                listener?.onSpinEnd()
                            }
                            showPlayIcon()
                        }

                        override fun onAnimationStart(view: View) {
                            animating = true
                        }
                    })
                    start()
                }
            }
        }
    }

    fun cancelAnimation() {
        animator?.cancel()
    }

    interface OnSpinEndListener {
        fun onSpinEnd()
    }
}
