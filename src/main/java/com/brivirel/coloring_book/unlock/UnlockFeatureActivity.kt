/*
 * Screen that offers two ways to unlock one feature: a rewarded video, or buying premium. Two view
 * models come from one factory. FeatureUnlockViewModel receives the launch intent, sets the title
 * and asks to close. PremiumUnlockViewModel supplies the price, the trial state and purchase
 * requests. onCreate wires their LiveData to the views and buttons, and createIntent packs the
 * extras that onCreate passes to the feature view model.
 */
package com.brivirel.coloring_book.unlock

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.brivirel.coloring_book.Injection
import com.brivirel.coloring_book.ui.common.PurchaseActivity
import com.brivirel.coloring_book.viewmodel.ViewModelFactory
import com.brivirel.mandala.coloring.book.R
import java.text.NumberFormat
import java.util.Currency

/**
 * Unlocks one feature (ARG_FEATURE, with its unit id) by a rewarded video, which applies the
 * reward through UnlockRunnable, or by premium, which closes the screen with RESULT_OK once the
 * premium state turns true. Closing it, or a video that does not finish, leaves the feature locked.
 */
open class UnlockFeatureActivity<VM : PremiumUnlockViewModel> : PurchaseActivity<VM>() {

    /**
     * Fetched once per activity and used for both view models and for the reward runnable.
     */
    private val injection = Injection.get()

    /**
     * A getter, not a stored value. Each read goes back to ViewModelProviders, which returns the
     * same instance for this activity's lifetime, so methods copy it into a local first.
     */
    protected val featureViewModel: FeatureUnlockViewModel
        get() = ViewModelProviders.of(this, viewModelProviderFactory).get(FeatureUnlockViewModel::class.java)

    override fun getLayoutResId(): Int = R.layout.activity_unlock_feature

    /**
     * A new factory, with both view models made fresh, is built on each call. ViewModelProvider
     * calls the factory only when no view model of the requested class is stored yet.
     */
    override fun getViewModelProviderFactory(): ViewModelProvider.Factory =
        ViewModelFactory(finishWithSuccess(), createFeatureViewModel())

    @Suppress("UNCHECKED_CAST")
    override fun getViewModel(): VM =
        ViewModelProviders.of(this, viewModelProviderFactory).get(PremiumUnlockViewModel::class.java) as VM

    /**
     * Creates the premium view model of the screen (subclasses hand it to their factory by this name).
     */
    protected fun finishWithSuccess(): PremiumUnlockViewModel =
        PremiumUnlockViewModel(injection.providePreferences(), injection.provideConnectivity())

    protected fun createFeatureViewModel(): FeatureUnlockViewModel =
        FeatureUnlockViewModel(injection.providePreferences(), injection.provideConnectivity())

    override fun isRewardedVideoSupported(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val featureViewModel = featureViewModel
        // Only true closes the screen; null and false are ignored.
        featureViewModel.closeEvents.observe(this, Observer { if (it == true) finish() })
        featureViewModel.messageResIdLiveData.observe(this, Observer { resId ->
            resId?.let { findViewById<TextView>(R.id.text_view_title)?.setText(it) }
        })
        // The launch intent, with the extras createIntent puts in it, goes to the feature view
        // model.
        featureViewModel.onIntentReceived(intent)

        val viewModel = getViewModel()

        viewModel.priceInfo.observe(this, Observer { price ->
            if (price != null && viewModel.isLifetimeAvailable) {
                val format = NumberFormat.getCurrencyInstance()
                // The format starts with the device locale's currency, and the price's currency
                // code replaces it. runCatching ignores a code that Currency does not know, so the
                // amount still shows. For example, (4.99, "EUR") in a US locale shows "€4.99".
                runCatching { format.currency = Currency.getInstance(price.second) }
                findViewById<TextView>(R.id.text_view_get_premium_description)?.text = format.format(price.first)
            }
        })
        // The lifetime purchase flow starts only when the view model reports true here, not
        // directly from the button.
        viewModel.purchaseState.observe(this, Observer { if (it == true) requestPurchase(viewModel.lifetimeId, false) })
        viewModel.freeTrialState.observe(this, Observer { trialUsed ->
            findViewById<TextView>(R.id.text_view_get_premium_title)?.setText(
                if (trialUsed == true) R.string.subscribe else R.string.try_for_free_upper_case)
        })
        viewModel.setFreeTrialUsed()

        // Each view is looked up as nullable, so a layout without that button simply has no action
        // for it.
        findViewById<View>(R.id.button_watch_video)?.setOnClickListener { onWatchVideoClicked() }
        findViewById<View>(R.id.button_get_premium)?.setOnClickListener { onGetPremiumClicked() }
        findViewById<View>(R.id.button_close)?.setOnClickListener { close() }
    }

    private fun onWatchVideoClicked() {
        val featureViewModel = featureViewModel
        val player = rewardedVideoManager
        val ready = player?.play(
            Runnable {
                // The reward goes through the feature view model, which passes back the feature
                // and unit id that UnlockRunnable applies.
                featureViewModel.performReward { feature, featureUnitId ->
                    UnlockRunnable(this, injection.providePreferences(), feature, featureUnitId).run()
                }
            },
            Runnable { showNoVideo() },
            null,
            featureViewModel.feature,
            featureViewModel.featureUnitId
        ) ?: false
        // A missing player counts as not ready, the same as a false from play.
        if (!ready) {
            showNoVideo()
        }
    }

    private fun showNoVideo() {
        // runOnUiThread lets this be called from the video callback as well as from the click
        // handler.
        runOnUiThread { Toast.makeText(this, R.string.no_videos_try_later, Toast.LENGTH_SHORT).show() }
    }

    /**
     * The lifetime in-app when it is offered, else the trial subscription (bought at its price once
     * the trial is used).
     */
    private fun onGetPremiumClicked() {
        val viewModel = getViewModel()
        if (viewModel.isLifetimeAvailable) {
            viewModel.setPurchased()
        } else {
            viewModel.requestDefaultPurchase()
        }
    }

    companion object {
        /**
         * The callers' handle on the intent factory.
         */
        @JvmField
        val launcher = this

        @JvmStatic
        fun createIntent(context: Context, feature: UnlockFeature, featureUnitId: String?): Intent {
            // The intent always targets UnlockFeatureActivity itself, never a subclass. Besides
            // the feature and unit id, it carries a screen id and a source label built from the
            // feature's enum name.
            val intent = Intent(context, UnlockFeatureActivity::class.java)
            intent.putExtra("ARG_SCREEN_ID", "Unlock Feature")
            intent.putExtra("ARG_SOURCE", "Unlock Feature " + feature.name)
            intent.putExtra("ARG_FEATURE", feature)
            intent.putExtra("ARG_FEATURE_UNIT_ID", featureUnitId)
            return intent
        }

        /**
         * Returns the same intent as createIntent, under a second name.
         */
        @JvmStatic
        fun newIntent(context: Context, feature: UnlockFeature, featureUnitId: String?): Intent =
            createIntent(context, feature, featureUnitId)
    }
}
