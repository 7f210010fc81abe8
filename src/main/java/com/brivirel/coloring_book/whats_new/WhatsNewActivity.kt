/*
 * Shows the what's-new screen, which holds a WhatsNewFragment and two animated badges, backed by
 * WhatsNewViewModel. Both buttons and the back key report the user's choice to the view model,
 * which replies through a close event that finishes the activity and through analytics events that
 * are forwarded to the tracker. Link taps from the fragment come back through LinkTapListener. Ads
 * are paused while the screen is visible.
 */
package com.brivirel.coloring_book.whats_new

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.brivirel.android.promo.whatsnew.LinkTapEvent
import com.brivirel.android.promo.whatsnew.LinkTapListener
import com.brivirel.android.promo.whatsnew.WhatsNewFragment
import com.brivirel.coloring_book.Injection
import com.brivirel.coloring_book.analytics2.AnalyticsTracker2
import com.brivirel.coloring_book.core.util.setFontFromAssets
import com.brivirel.coloring_book.ui.common.BaseBannerActivity
import com.brivirel.coloring_book.viewmodel.ViewModelFactory
import com.brivirel.mandala.coloring.book.R

class WhatsNewActivity : BaseBannerActivity<WhatsNewViewModel>(), LinkTapListener {

    /**
     * Resolved on first use, which needs the layout from setContentView; the first use is
     * bindFragmentListener in onCreate.
     */
    private val whatsNewFragmentProvider = lazy {
        supportFragmentManager.findFragmentById(R.id.whatsNewFragment) as WhatsNewFragment
    }
    private val whatsNewFragment get() = whatsNewFragmentProvider.value

    /**
     * The badge views are looked up on first access, so this must not be read before
     * setContentView runs.
     */
    private val badgeControllerProvider = lazy {
        WhatsNewScreenBadgeController(
            findViewById(R.id.topImage),
            findViewById(R.id.bottomImage)
        )
    }
    private val whatsNewScreenBadgeController get() = badgeControllerProvider.value

    /**
     * Back counts the same as the read-later button, so the view model records the same choice
     * either way.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        viewModel.markLater()
    }

    override fun isChangingOrientationEnabled() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_whats_new)

        observeViewModel()
        bindFragmentListener()
        initClickListeners()
        registerBadgeObserver()

        applyThanksFont()
    }

    private fun applyThanksFont() {
        val thanksTextView = findViewById<TextView>(R.id.tv_thanks)
        val assets = assets
        setFontFromAssets(thanksTextView, assets, "fonts/pacifico.ttf")
    }

    override fun onDestroy() {
        super.onDestroy()

        // Clears the activity reference held by the fragment so that link taps cannot reach a
        // destroyed activity.
        whatsNewFragment.listener = null
    }

    override fun onStart() {
        super.onStart()
        // Paired with resumeAds under the same "whats_new" key in onStop, so ads stay paused only
        // while the screen is visible.
        viewModel.pauseAds("whats_new")
    }

    override fun onStop() {
        super.onStop()
        viewModel.resumeAds("whats_new")
    }

    override fun onLinkTap(urlScheme: LinkTapEvent) {
        urlScheme.url.run {
            if (contains("web.facebook.com", true)) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://$this")))
            }
        }
    }

    /**
     * The factory wraps a ViewModel instance built here from the injected preferences and
     * connectivity.
     */
    override fun getViewModelProviderFactory(): ViewModelProvider.Factory =
        ViewModelFactory(
            WhatsNewViewModel(
                Injection.get().providePreferences(),
                Injection.get().provideConnectivity()
            )
        )

    /**
     * Through ViewModelProviders the instance is retained across configuration changes, so the
     * factory is used only when none exists yet for this activity.
     */
    override fun getViewModel(): WhatsNewViewModel {
        return ViewModelProviders.of(this, viewModelProviderFactory).get(WhatsNewViewModel::class.java)
    }

    private fun observeViewModel() {
        // Closing is driven by the view model, so any choice that ends in a close event, such as
        // markRead, finishes the screen.
        viewModel.getCloseEvent().observe(this, Observer { finish() })
        viewModel.getAnalyticsEvent().observe(this, Observer { analyticsEvent ->
            if (analyticsEvent != null) {
                AnalyticsTracker2.track(analyticsEvent)
            }

        })
    }

    private fun bindFragmentListener() {
        whatsNewFragment.listener = this
    }

    private fun initClickListeners() {
        findViewById<View>(R.id.btnCatchIt).setOnClickListener { viewModel.markRead() }
        findViewById<View>(R.id.btnReadLater).setOnClickListener { viewModel.markLater() }
        // Tapping the bottom badge replays its rotation.
        findViewById<View>(R.id.bottomImage).setOnClickListener { whatsNewScreenBadgeController.startRotation() }
    }

    private fun registerBadgeObserver() {
        // Once added, the badge controller's handlers run on this activity's create and destroy
        // events, starting and cancelling the badge animations.
        lifecycle.addObserver(whatsNewScreenBadgeController)
    }

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, WhatsNewActivity::class.java)
    }
}
