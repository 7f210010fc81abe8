/*
 * Shows the onboarding start screen: decorative images and text follow the offsets that a
 * sensor-driven Parallax reports, and the start button hands the girl image to the router. The
 * Parallax is built lazily on first use. It is attached to the fragment lifecycle when the view is
 * created and detached when the view is destroyed, so its callbacks only touch a live view. On
 * tablets in landscape the two flowers are hidden but still take up their layout space.
 */
package com.brivirel.coloring_book.onboarding.onboarding_v2

import android.content.Context
import android.hardware.SensorManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.brivirel.coloring_book.ViewIds
import com.brivirel.coloring_book.onboarding.Parallax
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel
import com.brivirel.coloring_book.viewmodel.ViewModelFactory
import com.brivirel.mandala.coloring.book.R

class OnboardingStartFragment : BaseOnboardingFragment<AdsAwareViewModel>(), Parallax.ParallaxListener {

    /**
     * Lazy creation delays requireContext until onViewCreated first touches it, when a context is
     * attached; the instance then lives as long as the fragment, across view recreations.
     */
    private val mParallax by lazy {
        val sensorManager = requireContext().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        Parallax(sensorManager, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_onboarding_v2_start, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initClickListeners()
        registerParallaxObserver()
        hideFlowersOnTabletLandscape()
    }

    private fun initClickListeners() {
        requireView().findViewById<Button>(ViewIds.btn_start).setOnClickListener {
            val girl = requireView().findViewById<ImageView>(ViewIds.img_girl)
            // Passes the girl view and its transition name to the router;
            // ViewCompat.getTransitionName returns null when the view has none set.
            router.showImage(girl, androidx.core.view.ViewCompat.getTransitionName(girl))
        }
    }

    private fun hideFlowersOnTabletLandscape() {
        if (resources.getBoolean(R.bool.is_tablet_and_land)) {
            val leftFlower = requireView().findViewById<ImageView>(ViewIds.img_left_flower)
            val rightFlower = requireView().findViewById<ImageView>(ViewIds.img_right_flower)
            // INVISIBLE rather than GONE keeps the flowers' space, so surrounding views do not
            // shift, and onOffsetChanged still translates the hidden views.
            leftFlower.visibility = View.INVISIBLE
            rightFlower.visibility = View.INVISIBLE
        }
    }

    private fun registerParallaxObserver() {
        lifecycle.addObserver(mParallax)
    }

    override fun onOffsetChanged(offsetX: Float, offsetY: Float) {
        // requireView throws once the view is gone, which is why the observer is removed in
        // onDestroyView.
        requireView().findViewById<ImageView>(ViewIds.img_wave).translationX = offsetX
        // Layers move by different fractions of the offset: for offsetX 40 and offsetY 20, the
        // wave shifts 40, the flowers 5 vertically and the texts −5, opposite to the wave.
        val cloudsY = offsetY / 4
        val textX = -offsetX / 8
        requireView().findViewById<ImageView>(ViewIds.img_left_flower).translationY = cloudsY
        requireView().findViewById<ImageView>(ViewIds.img_right_flower).translationY = cloudsY
        requireView().findViewById<TextView>(ViewIds.tv_welcome).translationX = textX
        requireView().findViewById<TextView>(ViewIds.tv_coloring_book).translationX = textX
        requireView().findViewById<TextView>(ViewIds.tv_description).translationX = textX
    }

    override fun onTiltChanged(tilt: Float) {
        // not implemented
    }

    override fun onDestroyView() {
        // Detached before super so the Parallax, which outlives the view, gets no further
        // lifecycle events for the destroyed view.
        lifecycle.removeObserver(mParallax)
        super.onDestroyView()
    }

    override fun getViewModel(): AdsAwareViewModel {
        // The provider is scoped to this fragment; the factory is only consulted when the store
        // has no AdsAwareViewModel yet.
        return ViewModelProviders.of(this, viewModelProviderFactory).get(AdsAwareViewModel::class.java)
    }

    override fun getViewModelProviderFactory(): ViewModelFactory {
        return ViewModelFactory(AdsAwareViewModel())
    }
}
