/*
 * Main onboarding screen that walks the user through a first fill of a coloring image, then hands
 * off to the filled image. After the first layout the texts fade in. When the coloring view model
 * reports the image ready, a touch hint and bubble appear, and tapping fills one fixed point. 1.5
 * s after filling completes, the texts are swapped and the Look button fades in; the button swaps
 * in the filled drawable and routes to it as a shared element. Animators and handler posts are
 * tracked so onDestroyView can stop them. The host must also implement ColoringFragmentOwner.
 */
package com.brivirel.coloring_book.onboarding.onboarding_v2

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.transition.TransitionInflater
import com.brivirel.coloring_book.Injection
import com.brivirel.coloring_book.ViewIds
import com.brivirel.coloring_book.cache.PerformanceChecker
import com.brivirel.coloring_book.edit.ColoringFragmentOwner
import com.brivirel.coloring_book.edit.ColoringFragmentViewModel
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel
import com.brivirel.coloring_book.viewmodel.ViewModelFactory
import com.brivirel.mandala.coloring.book.R

class OnboardingMainFragment : BaseOnboardingFragment<AdsAwareViewModel>(), ViewTreeObserver.OnGlobalLayoutListener {

    private val performanceChecker: PerformanceChecker = Injection.get().providePerformanceChecker()
    /**
     * Distance from the bar down to the girl image, used as the slide offset for title and
     * message. For example, an image y of 600 and a bar y of 100 give 500, so the text starts 500
     * px lower and rises into place. It is computed once, on first use after layout, and a missing
     * view counts as 0.
     */
    private val transition: Float by lazy { (findViewById<ImageView?>(ViewIds.img_girl)?.y ?: 0.0f) - (findViewById<View?>(ViewIds.bar)?.y ?: 0.0f) }

    /**
     * Carries every delayed step; onDestroyView clears it so none run against a destroyed view.
     */
    private val handler = Handler()

    private var introStarted = false
    /**
     * View.animate() returns one animator per view, so the set holds at most one entry per
     * animated view.
     */
    private val runningAnimators = mutableSetOf<ViewPropertyAnimator>()
    private lateinit var coloringOnboardingMainTouchPointController: ColoringOnboardingMainTouchPointController

    private val coloringViewModel: ColoringFragmentViewModel
        get() = coloringFragmentOwner.coloringFragmentViewModel

    private val coloringFragmentOwner: ColoringFragmentOwner
        get() = requireActivity() as ColoringFragmentOwner

    // Returns null when the fragment has no view.
    private fun <T : View?> findViewById(id: Int): T? = view?.findViewById<T>(id)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sharedElementEnterTransition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_onboarding_v2_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        coloringOnboardingMainTouchPointController = ColoringOnboardingMainTouchPointController(view.findViewById(ViewIds.iv_touch_area))
        // Registered on the view lifecycle, so the controller gets the view's lifecycle events
        // rather than the fragment's.
        viewLifecycleOwner.lifecycle.addObserver(coloringOnboardingMainTouchPointController)
        initClickListeners()
        initObservers()
        // The description animation waits for the first layout pass, so the positions that
        // transition reads are already set.
        findViewById<ConstraintLayout?>(ViewIds.root_layout)?.viewTreeObserver?.addOnGlobalLayoutListener(this)
    }

    override fun onDestroyView() {
        // Animators are cancelled before the handler is cleared. Cancelling fires onAnimationEnd,
        // which for the title can post the text swap, and the clear below drops that post.
        runningAnimators.forEach { it.cancel() }
        runningAnimators.clear()
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    private fun initClickListeners() {
        requireView().findViewById<Button?>(ViewIds.btn_look)?.setOnClickListener {
            requireView().findViewById<ImageView?>(ViewIds.img_girl)?.apply {
                // Shows the filled drawable at full opacity and hides the coloring container,
                // keeping its space, before the hand-off.
                setImageResource(R.drawable.img_onboarding_main_girl_filled)
                visibility = View.VISIBLE
                alpha = 1.0f
            }
            requireView().findViewById<FrameLayout?>(ViewIds.fragment_container)?.apply {
                visibility = View.INVISIBLE
                alpha = 0f
            }
            // The router call runs 100 ms later on the handler and passes the image and its
            // transition name as the shared element.
            handler.postDelayed(
                    {
                        router.showFilledImage(requireView().findViewById(ViewIds.img_girl), ViewCompat.getTransitionName(requireView().findViewById<ImageView>(ViewIds.img_girl)))
                    }
                    , 100L)
        }
        requireView().findViewById<ImageView?>(ViewIds.iv_touch_area)?.setOnClickListener {
            fadeOut(findViewById(ViewIds.frl_bubble), 200)
            coloringOnboardingMainTouchPointController.stopAnimation()
            // Animated filling is enabled before the click is sent. For example, an image size of
            // 1024 gives Point(768, 204), filled with the owner's current color and tool.
            coloringViewModel.setEnableAnimateFilling(true)
            // fill the area at 75% of the width and 20% of the height of the image
            coloringViewModel.onImageClick(Point((performanceChecker.getImageSize() * 0.75f).toInt(), (performanceChecker.getImageSize() * 0.20f).toInt()), coloringFragmentOwner.colorForDrawing, coloringFragmentOwner.coloringToolId)
        }
    }

    private fun initObservers() {
        val fragmentViewModel = coloringViewModel
        // Any emission, whatever its value, schedules the intro sequence 1.5 s later; each
        // repeated emission schedules it again.
        fragmentViewModel.observeIsFillingComplete()
                .observe(viewLifecycleOwner, Observer { handler.postDelayed({ runIntroSequence() }, 1500L) })
        fragmentViewModel.observeImageInitializeEvent()
                .observe(viewLifecycleOwner, Observer { isSet ->
                    if (isSet == true) {
                        coloringOnboardingMainTouchPointController.startAnimation()
                        findViewById<FrameLayout?>(ViewIds.frl_bubble)?.let { fadeIn(it, startDelay = 1000L) }
                        findViewById<ImageView?>(ViewIds.img_girl)?.let { fadeOut(it, 50L) }
                    }
                })
    }

    private fun runIntroSequence() {
        // Stops the hint, clears the bubble and description, fades in Look over 2 s, and slides
        // the message and then the title out 200 ms apart.
        coloringOnboardingMainTouchPointController.stopAnimation()
        fadeOut(findViewById(ViewIds.frl_bubble), 200L)
        fadeOut(findViewById(ViewIds.desc_container))
        fadeIn(findViewById(ViewIds.btn_look), duration = 2000L)
        fadeOutWithSlide(findViewById(ViewIds.tv_message), 10, transition)
        // When the title's 500 ms exit ends, the new texts are set while both views are invisible
        // and then slid back in. Posting keeps this out of the animator's end callback and lets
        // onDestroyView drop it.
        fadeOutWithSlide(findViewById(ViewIds.tv_title), 210, transition, {
            handler.post {
                findViewById<TextView?>(ViewIds.tv_title)?.setText(R.string.onboarding_main_cool)
                findViewById<TextView?>(ViewIds.tv_message)?.setText(R.string.onboarding_main_other_tools)
                fadeInWithSlide(findViewById(ViewIds.tv_title), 10, transition)
                fadeInWithSlide(findViewById(ViewIds.tv_message), 210, transition)
            }
        })
    }

    override fun getViewModel(): AdsAwareViewModel = ViewModelProviders.of(this, viewModelProviderFactory).get(AdsAwareViewModel::class.java)

    override fun getViewModelProviderFactory(): ViewModelFactory = ViewModelFactory(AdsAwareViewModel())

    private fun startDescriptionAnimation() {
        // Runs once per fragment instance, even if layout callbacks repeat.
        if (!introStarted) {
            introStarted = true
            findViewById<LinearLayout?>(ViewIds.desc_container)?.run { fadeIn(this, duration = 1000L) }
            findViewById<TextView?>(ViewIds.tv_title)?.run { fadeInWithSlide(this, 10, transition) }
            // The message starts 200 ms after the title, and both rise from transition to their
            // laid-out position.
            findViewById<TextView?>(ViewIds.tv_message)?.run { fadeInWithSlide(this, 210, transition) }
        }
    }

    override fun onGlobalLayout() {
        startDescriptionAnimation()
        findViewById<ConstraintLayout?>(ViewIds.root_layout)?.run {
            // Removed after the first call so later layouts do not run it again.
            viewTreeObserver?.removeOnGlobalLayoutListener(this@OnboardingMainFragment)
        }
    }

    /**
     * Always starts fully transparent and visible, then fades to opaque; onEnd, if given, runs
     * when the animation ends.
     */
    private fun fadeIn(view: View?, startDelay: Long = 0, duration: Long = 1000, onEnd: (() -> Unit)? = null) {
        view?.run {
            alpha = 0.0f
            setVisibility(View.VISIBLE)
            val animator = animate()
                    .alpha(1.0f)
                    .setDuration(duration)
                    .setStartDelay(startDelay)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            onEnd?.invoke()
                        }
                    })
            animator.start()
            runningAnimators.add(animator)
        }
    }

    /**
     * Fades from the current alpha, then marks the view INVISIBLE so it keeps its layout space; a
     * cancelled animation also reaches this end callback.
     */
    private fun fadeOut(view: View?, duration: Long = 1000) {
        view?.run {
            val animator = animate()
                    .alpha(0.0f)
                    .setDuration(duration)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            setVisibility(View.INVISIBLE)
                        }
                    })
            animator.start()
            runningAnimators.add(animator)
        }
    }

    /**
     * Starts shrunk to nothing, transparent and offset by slide, then grows, fades in and returns
     * to rest over 500 ms.
     */
    private fun fadeInWithSlide(view: View?, startDelay: Long, slide: Float) {
        view?.run {
            alpha = 0.0f
            scaleX = 0.0f
            scaleY = 0.0f
            translationY = slide
            visibility = View.VISIBLE
            val animator = animate().alpha(1.0f)
                    .scaleX(1.0f)
                    .scaleY(1.0f)
                    .setDuration(500L)
                    .translationY(0.0f)
                    .setStartDelay(startDelay)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            visibility = View.VISIBLE
                        }
                    })
            animator.start()
            runningAnimators.add(animator)
        }
    }

    /**
     * Resets full size, opacity and rest position first, so the exit always animates from there
     * whatever the view's earlier state.
     */
    private fun fadeOutWithSlide(view: View?, startDelay: Long = 0, slide: Float, onEnd: (() -> Unit)? = null) {
        view?.run {
            alpha = 1.0f
            scaleX = 1.0f
            scaleY = 1.0f
            translationY = 0.0f
            val animator = animate().alpha(0.0f)
                    .scaleX(0.0f)
                    .scaleY(0.0f)
                    .setDuration(500L)
                    .translationY(slide)
                    .setStartDelay(startDelay)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            visibility = View.INVISIBLE
                            onEnd?.invoke()
                        }
                    })
            animator.start()
            runningAnimators.add(animator)
        }
    }
}
