/*
 * Runs the coloring onboarding as three pages in one activity: an intro (position 0), the coloring
 * page (1) and the filled image (2). Each page is swapped into main_frame with an optional
 * shared-element transition. The current position is saved in the instance state and reopened in
 * onCreate. One view model factory builds both the OnboardingStartViewModel that drives the pages
 * and the ColoringFragmentViewModel, which is preset to the onboarding image. Ads are paused while
 * the activity is started, and a non-null premium state ends the flow.
 */
package com.brivirel.coloring_book.onboarding.onboarding_v2

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.brivirel.coloring_book.ColoringBookComponent
import com.brivirel.coloring_book.edit.ColoringActivity
import com.brivirel.coloring_book.edit.ColoringFragmentOwner
import com.brivirel.coloring_book.edit.ColoringFragmentViewModel
import com.brivirel.coloring_book.edit.ColoringViewModel
import com.brivirel.coloring_book.platforms.analytics.trackers.OnboardingTutorialTracker
import com.brivirel.coloring_book.ui.common.AdsAwareViewModel
import com.brivirel.coloring_book.ui.common.RewardedVideoActivity
import com.brivirel.coloring_book.viewmodel.ViewModelFactory
import com.brivirel.mandala.coloring.book.R
import kotlinx.android.synthetic.main.activity_coloring_on_boarding.*

class ColoringOnboardingActivity : RewardedVideoActivity<OnboardingStartViewModel>(), ColoringOnboardingRouter,
    ColoringFragmentOwner {

    // The tracker is told about each page shown, using the same 0–2 positions that are used for
    // saving state.
    private val tracker = OnboardingTutorialTracker("Coloring Onboarding", lifecycle, null)

    // 0 is the intro, 1 the coloring page and 2 the filled image; the show methods write it, and
    // it is saved under "EXTRA_POSITION".
    private var currentPosition: Int = 0

    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, ColoringOnboardingActivity::class.java))
        }
    }

    val startViewModel: OnboardingStartViewModel
        get() = getViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coloring_on_boarding)

        currentPosition = savedInstanceState?.getInt("EXTRA_POSITION", 0) ?: 0

        // Runs on every creation, including recreation after a configuration change.
        getViewModel().markOnboardingShown()

        // Restored pages 1 and 2 pass no view or transition name, so they open without a
        // shared-element transition.
        when (currentPosition) {
            0 -> showIntroFragment()
            1 -> showImage(null, null)
            2 -> showFilledImage(null, null)
        }

        // Null is ignored; any non-null value closes the onboarding, and false also starts
        // ColoringActivity through newIntentFromColoringOnboarding with "870", so true only
        // finishes.
        getViewModel().premiumState.observe(this, Observer {
            if (it != null) {
                finishOnboarding()

                if (!it) {
                    startActivity(ColoringActivity.newIntentFromColoringOnboarding(this, "870"))
                }
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("EXTRA_POSITION", currentPosition)
    }

    override fun onStart() {
        super.onStart()
        // Paired with resumeAds in onStop under the same "tutorial" tag, so ads stay paused only
        // between start and stop.
        getViewModel().pauseAds("tutorial")
    }

    override fun onStop() {
        super.onStop()
        getViewModel().resumeAds("tutorial")
    }

    // Public entry to page 0; it resets the background to white because the other pages set their
    // own colors.
    fun showIntroFragment() {
        currentPosition = 0
        setRootBackgroundColor(Color.WHITE)
        replaceFragment(OnboardingStartFragment(), null, null)
        tracker.onPageSelected(currentPosition)
    }

    // Takes a resolved color int, not a resource id; when the layout has no root_layout_tablet
    // view, the call does nothing.
    private fun setRootBackgroundColor(colorId: Int) {
        root_layout_tablet?.setBackgroundColor(colorId)
    }

    // If image870 already holds a value, the coloring page opens at once; otherwise opening waits
    // for its first non-null value.
    override fun showImage(view: ImageView?, transitionName: String?) {
        if (getViewModel().image870.value != null) {
            showColoringFragment(view, transitionName)
        } else {
            showColoringWhenReady(view, transitionName)
        }

    }

    private fun showColoringWhenReady(view: ImageView?, transitionName: String?) {
        getViewModel().image870.observe(this, Observer {
            if (it != null) {
                showColoringFragment(view, transitionName)
            }
        })
    }

    // Sets position 1 before replacing, so the tracker and any later onSaveInstanceState see the
    // new page.
    private fun showColoringFragment(view: ImageView?, transitionName: String?) {
        currentPosition = 1
        replaceFragment(OnboardingMainFragment(), view, transitionName)
        tracker.onPageSelected(currentPosition)
        setRootBackgroundColor(ContextCompat.getColor(this, R.color.main_bg))
    }

    override fun showFilledImage(view: ImageView?, transitionName: String?) {
        currentPosition = 2
        replaceFragment(OnboardingLastFragment(), view, transitionName)
        tracker.onPageSelected(currentPosition)
        setRootBackgroundColor(Color.parseColor("#070022"))
    }

    // The shared element is added only when both view and transitionName are given; commit()
    // schedules the replacement rather than running it at once.
    private fun replaceFragment(fragment: BaseOnboardingFragment<out AdsAwareViewModel>, view: ImageView?, transitionName: String?) {
        val transaction = supportFragmentManager.beginTransaction()
        if (view != null && transitionName != null) {
            transaction.addSharedElement(view, transitionName)
        }
        transaction.replace(R.id.main_frame, fragment)
        transaction.commit()
    }

    // ViewModelProviders returns the instance already stored for this activity, so the factory's
    // objects matter only on the first request for each class; coloringFragmentViewModel uses the
    // same store.
    override fun getViewModel(): OnboardingStartViewModel {
        return ViewModelProviders.of(this, viewModelProviderFactory).get(
            OnboardingStartViewModel::class.java
        )
    }

    override val coloringViewModelProviderFactory: ViewModelProvider.Factory
        get() = viewModelProviderFactory

    // Each call builds a fresh OnboardingStartViewModel and ColoringFragmentViewModel from
    // ColoringBookComponent and wraps both in one ViewModelFactory.
    override fun getViewModelProviderFactory(): ViewModelProvider.Factory {
        val prefsRepository = ColoringBookComponent.getInstance().appSettings
        val connectivity = ColoringBookComponent.getInstance().networkConnectivity
        val adapterViewModel = OnboardingStartViewModel(
            prefsRepository,
            connectivity,
            ColoringBookComponent.getInstance().createImageCreator(),
            ColoringBookComponent.getInstance().resources
        )

        val prefsRepository1 = ColoringBookComponent.getInstance().appSettings
        val connectivity1 = ColoringBookComponent.getInstance().networkConnectivity
        val imagesRepository = ColoringBookComponent.getInstance().createImageRepository()
        val relaxingSoundsManager = ColoringBookComponent.getInstance().getRelaxingSoundsManager()
        val performanceChecker = ColoringBookComponent.getInstance().performanceChecker
        val imageCreator = ColoringBookComponent.getInstance().createImageCreator()
        val coloringToolsRepository = ColoringBookComponent.getInstance().coloringToolsRepository
        val featuresStatusProvider =
            ColoringBookComponent.getInstance().createUnlockedRemoteFeaturesStatusProvider()
        val colorizer = ColoringBookComponent.getInstance().createColorizer()

        val onboardingColoringViewModel: ColoringViewModel = ColoringFragmentViewModel(
            prefsRepository1,
            connectivity1,
            imagesRepository,
            relaxingSoundsManager,
            performanceChecker,
            imageCreator,
            coloringToolsRepository,
            featuresStatusProvider,
            colorizer
        )

        // Preset here, so an instance first obtained through this factory already carries the
        // onboarding image id.
        onboardingColoringViewModel.imageId = "img_onboarding_v2_girl"

        val vmFactory = ViewModelFactory(
            *arrayOf<ViewModel>(
                adapterViewModel,
                onboardingColoringViewModel
            )
        )
        return vmFactory
    }

    // Back leaves the whole onboarding from any page instead of returning to the previous page.
    override fun onBackPressed() {
        finishOnboarding()
    }

    // Fixed answers to ColoringFragmentOwner that do not change with the page shown.
    override val colorForDrawing: Int
        get() = Color.parseColor("#363258")

    override val coloringToolId: Int
        get() = 101

    override val bgColor: Int
        get() = ContextCompat.getColor(this, R.color.main_bg)

    override val coloringFragmentViewModel: ColoringFragmentViewModel
        get() = ViewModelProviders.of(this, viewModelProviderFactory).get(
            ColoringFragmentViewModel::class.java
        )

    override val isImageClickEnabled = false

    override val isEnabledScaleAndDrag = false

    override val isNeedAutoFill = false


    // Used for both the premium-state exit and the back button; it only finishes this activity.
    override fun finishOnboarding() {
        finish()
    }
}
