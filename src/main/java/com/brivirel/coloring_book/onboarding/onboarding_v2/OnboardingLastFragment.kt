/*
 * Final onboarding screen that shows a one-time confetti burst and a button that moves on once a
 * girl image is available. Either the end of the shared-element enter transition or onViewCreated
 * can start the confetti; the confettiShown flag lets only the first caller run. The shared start
 * view model supplies the button text, the confetti generators and the premium-state update that
 * the button triggers.
 */
package com.brivirel.coloring_book.onboarding.onboarding_v2

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.transition.Transition
import androidx.transition.TransitionInflater
import androidx.transition.TransitionListenerAdapter
import com.brivirel.coloring_book.ViewIds
import com.brivirel.coloring_book.k.util.DimensionUtils
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel
import com.brivirel.coloring_book.viewmodel.ViewModelFactory
import com.brivirel.mandala.coloring.book.R
import com.github.jinatonic.confetti.ConfettiManager
import com.github.jinatonic.confetti.ConfettiSource
import com.github.jinatonic.confetti.ConfettoGenerator

internal class OnboardingLastFragment : BaseOnboardingFragment<AdsAwareViewModel>() {

    /**
     * Set by the first showConfetti call; any later call returns without observing or starting
     * again.
     */
    private var confettiShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The shared-element transition is only set on Lollipop and newer, so older devices rely
        // on onViewCreated alone to start the confetti.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val transition = TransitionInflater.from(context).inflateTransition(android.R.transition.move)
            transition.addListener(object : TransitionListenerAdapter() {
                override fun onTransitionEnd(transition: Transition) {
                    //show confetti after transition
                    showConfetti()
                }
            })

            sharedElementEnterTransition = transition
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_onboarding_v2_last, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initClickListeners()
        showConfetti()
    }

    private fun initClickListeners() {
        requireView().findViewById<Button>(ViewIds.btn_color).setText(onboardingViewModel.getStartButtonText())

        requireView().findViewById<Button>(ViewIds.btn_color).setOnClickListener {
            // If the image is already loaded, the premium state updates at once; otherwise the
            // update waits for a non-null image.
            if (onboardingViewModel.girlImage.value != null) {
                onboardingViewModel.updatePremiumState()
            } else {
                observeColorSelection()
            }
        }
    }

    private fun showConfetti() {
        if (!confettiShown) {
            confettiShown = true
            // Lifting the container to 24 dp elevation keeps the confetti drawn above sibling
            // views with lower elevation.
            ViewCompat.setElevation(requireView().findViewById(ViewIds.confetti_container), DimensionUtils.dpToPx(24f))
            // Each non-null generator emitted while the fragment is started launches one burst;
            // null values are ignored.
            onboardingViewModel.confettiSource.observe(this, Observer {
                it?.let { launchConfetti(it) }
            })
            onboardingViewModel.startConfettiAnimation()
        }
    }

    private fun observeColorSelection() {
        onboardingViewModel.girlImage.observe(this, Observer {
            if(it != null) {
                onboardingViewModel.updatePremiumState()
            }
        })
    }

    private fun launchConfetti(generator: ConfettoGenerator) {
        // Spawn points spread across the container's width and between 100 px above its top edge
        // and the edge itself, so pieces enter from above.
        val source = ConfettiSource(0, -100,
                requireView().findViewById<FrameLayout>(ViewIds.confetti_container).width,
                0)
        val confettiManager = ConfettiManager(requireContext(), generator, source, requireView().findViewById(ViewIds.confetti_container))
        // 100 pieces at once with an emission rate of 0 gives a single burst and no further
        // pieces.
        confettiManager.setNumInitialCount(100)
        confettiManager.setEmissionRate(0.0f)
        // Each pair is a mean and a random deviation: horizontal speed falls between 25 and 75,
        // vertical speed between 0 and 10, and vertical acceleration between -100 and 100.
        confettiManager.setVelocityX(50f, 25f)
        confettiManager.setAccelerationY(0f, 100f)
        confettiManager.setRotationalVelocity(50f, 50f)
        confettiManager.setVelocityY(5f, 5f)
        confettiManager.animate()
    }

    override fun getViewModel(): AdsAwareViewModel = ViewModelProviders.of(this, viewModelProviderFactory).get(AdsAwareViewModel::class.java)

    override fun getViewModelProviderFactory(): ViewModelFactory = ViewModelFactory(AdsAwareViewModel())


    override fun onDestroyView() {
        super.onDestroyView()

    }

}
