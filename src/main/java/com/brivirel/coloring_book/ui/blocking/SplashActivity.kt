/*
 * Shows the splash screen while a SplashViewModel loads startup data, then routes onward.
 * Dependencies come from Injection at construction and reach the view model through a
 * ViewModelFactory. onCreate starts the splash and binds LiveData for the Lottie animation, the
 * progress bar, the status text and errors; onResume waits on loadingLiveData, which triggers
 * proceedToNextScreen. That step stops the animation, asks DeeplinkRouter for a task stack, starts
 * it or MainActivity, and finishes. An error shows SplashErrorDialogFragment, and dismissing that
 * dialog makes the view model observe the loading state again.
 */
package com.brivirel.coloring_book.ui.blocking

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.brivirel.coloring_book.Injection
import com.brivirel.coloring_book.ViewIds
import com.brivirel.coloring_book.ui.common.BaseActivity
import com.brivirel.coloring_book.ui.main.MainActivity
import com.brivirel.coloring_book.utils.AppInitializer
import com.brivirel.coloring_book.utils.LottieCompositionLoader
import com.brivirel.coloring_book.utils.display.FragmentTransactions
import com.brivirel.coloring_book.utils.navigation.DeeplinkRouter
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.coloring_book.viewmodel.ViewModelFactory
import com.brivirel.coloring_book.view.SplashProgressBar
import com.brivirel.mandala.coloring.book.R
import timber.log.Timber

/**
 * Splash screen to display while loading the initial data and settings.
 */
class SplashActivity : BaseActivity<SplashViewModel>(), SplashErrorDialogFragment.Callback {

    private val lottieLoader: LottieCompositionLoader
    private val preferences: AppPreferences
    private val startupDelegate: AppInitializer

    /**
     * Wall-clock start of the splash, used only to log the elapsed time before leaving.
     */
    private var startTime: Long = 0
    /**
     * At most one error dialog is tracked; showErrorDialog dismisses and replaces it.
     */
    private var errorDialog: SplashErrorDialogFragment? = null
    private var navigationHelper: DeeplinkRouter? = null

    /**
     * Dependencies are resolved at construction, before any lifecycle callback can build the view
     * model from them.
     */
    init {
        val injection = Injection.get()
        lottieLoader = injection.provideLottieLoader()
        preferences = injection.providePreferences()
        startupDelegate = injection.provideAppInitializer()
    }

    /**
     * Each call builds a new SplashViewModel, but ViewModelProviders uses the factory only when no
     * instance is already stored for this activity.
     */
    override fun getViewModelProviderFactory(): ViewModelProvider.Factory {
        return ViewModelFactory(SplashViewModel(preferences, startupDelegate, lottieLoader))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        startTime = System.currentTimeMillis()
        // startSplash runs before the observers are attached; LiveData still delivers the latest
        // value to each observer once it becomes active.
        viewModel.startSplash(0L)

        viewModel.compositionLiveData.observe(this, Observer<LottieComposition> { composition ->
            composition?.let { applyComposition(it) }
        })
        // Each progress value makes the bar visible and sets it; null emissions are skipped.
        viewModel.progressLiveData.observe(this, Observer<Int> { progress ->
            progress?.let {
                val progressBar = findViewById<SplashProgressBar>(ViewIds.progress_bar)
                progressBar.visibility = View.VISIBLE
                progressBar.progress = it
            }
        })
        viewModel.errorLiveData.observe(this, Observer<Throwable> { error ->
            error?.let { showErrorDialog() }
        })
        // The emitted value is a string resource id, passed straight to setText.
        viewModel.textIndexLiveData.observe(this, Observer<Int> { stringResId ->
            stringResId?.let { findViewById<TextView>(ViewIds.text_view_progress).setText(it) }
        })

        // The router is created after the observers are bound; proceedToNextScreen reads it
        // through a safe call.
        navigationHelper = DeeplinkRouter(preferences)
    }

    /**
     * The view model is stopped first, then the animation listeners are cleared and the animation
     * is cancelled.
     */
    override fun onDestroy() {
        viewModel.stop()
        super.onDestroy()
        stopLottieAnimation()
    }

    override fun onResume() {
        super.onResume()
        // Any emitted loading value, true or false, leads to proceedToNextScreen, whose
        // isDestroyed check stops work once the activity is gone.
        viewModel.loadingLiveData.observe(this, Observer<Boolean> {
            proceedToNextScreen()
        })
    }

    override fun onStart() {
        super.onStart()
        // Ads are paused under the "splash" key while the screen is visible and resumed under the
        // same key in onStop.
        viewModel.pauseAds("splash")
    }

    override fun onStop() {
        super.onStop()
        viewModel.resumeAds("splash")
    }

    /**
     * Scoping the view model to this activity lets it survive configuration changes.
     */
    override fun getViewModel(): SplashViewModel {
        val factory = viewModelProviderFactory
        return ViewModelProviders.of(this, factory).get(SplashViewModel::class.java)
    }

    override fun onRetryClicked(dialog: SplashErrorDialogFragment, tag: String) = Unit

    /**
     * The dialog's button dismisses it while resumed, so a retry reaches the view model through
     * this dismiss callback.
     */
    override fun onDismissed(dialog: SplashErrorDialogFragment, tag: String) {
        viewModel.observeLoadingState()
    }

    override fun onShown(dialog: SplashErrorDialogFragment, tag: String) = Unit

    private fun stopLottieAnimation() {
        // Listeners are removed before cancelling so that no animator callback runs during
        // teardown.
        findViewById<LottieAnimationView>(ViewIds.iv_pending).removeAllAnimatorListeners()
        findViewById<LottieAnimationView>(ViewIds.iv_pending).removeAllUpdateListeners()
        findViewById<LottieAnimationView>(ViewIds.iv_pending).cancelAnimation()
    }

    private fun proceedToNextScreen() {
        // A loading value can arrive after the activity is destroyed; this guard keeps that value
        // from starting screens.
        if (isDestroyed) return
        stopLottieAnimation()

        Timber.tag("Splash").d("Elapsed splash time %d", System.currentTimeMillis() - startTime)

        // Falls back to the main screen when the router gives no task stack.
        val result = navigationHelper?.resolveIntent(this, intent, false)
        // A non-null result with zero intents starts nothing, yet the splash still finishes; only
        // a null result opens MainActivity.
        if (result != null) {
            if (result.intentCount > 0) {
                result.startActivities()
            }
        } else {
            openMainScreen()
        }
        // finish runs on every path, so the splash does not stay on the back stack.
        finish()
    }

    private fun openMainScreen() {
        startActivity(MainActivity.createIntent(this))
    }

    private fun showErrorDialog() {
        // Only one dialog reference is kept. The previous one is dismissed before it is replaced.
        errorDialog?.run {
            // dismissAllowingStateLoss lets this run even after the activity state has been saved.
            dismissAllowingStateLoss()
        }
        // The builder returns a Bundle that newInstance attaches as arguments; only the message id
        // is set, so the dialog's title resolves to null.
        errorDialog = SplashErrorDialogFragment.Builder()
            .setMessageId(R.string.something_went_wrong)
            .build()
            .let { SplashErrorDialogFragment.newInstance(it) }
        errorDialog?.run {
            setCallback(this@SplashActivity)
            // The "error_message" tag is what the dialog passes back in every callback.
            FragmentTransactions.showFragment(supportFragmentManager, this, "error_message")
        }
    }

    private fun applyComposition(composition: LottieComposition) {
        // Applied when the composition arrives, so the theme and white background change only once
        // the animation can be shown.
        setTheme(R.style.AppTheme_NoActionBar)
        findViewById<ConstraintLayout>(ViewIds.root_layout)
            .setBackgroundColor(ContextCompat.getColor(this@SplashActivity, R.color.white))
        val pendingView = findViewById<LottieAnimationView>(ViewIds.iv_pending)
        pendingView.setComposition(composition)
        pendingView.speed = 0.9f
        // Playback is limited to frames 61 to 73 and starts at 73; reverseAnimationSpeed turns 0.9
        // into -0.9, so with REVERSE and INFINITE it runs from 73 down to 61 and back, without
        // end.
        pendingView.frame = 73
        pendingView.setMinAndMaxFrame(61, 73)
        pendingView.repeatMode = ValueAnimator.REVERSE
        pendingView.repeatCount = ValueAnimator.INFINITE
        pendingView.reverseAnimationSpeed()
        Timber.tag("Splash").d("isHardwareAccelerated = " + pendingView.isHardwareAccelerated)
        Timber.tag("Splash").d("Calculated image duration %d", pendingView.duration)

        pendingView.playAnimation()
    }
}
