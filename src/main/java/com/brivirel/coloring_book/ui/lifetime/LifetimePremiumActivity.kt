/*
 * Shows the lifetime premium offer as either a promo or a regular screen, chosen by the "is_promo"
 * intent extra. In promo mode it marks the offer as shown and installs an ExitBlocker, which hides
 * the close button and blocks back presses until the blocker allows leaving. In regular mode it
 * observes the view model's source instead. Price and button-state observers are registered in
 * onCreate, and the helper methods switch views between purchase, trial and texture layouts. Ads
 * are paused in onStart and resumed in onStop under the same "premium" key.
 */
package com.brivirel.coloring_book.ui.lifetime

import android.annotation.SuppressLint
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import android.view.Gravity
import android.view.View
import com.brivirel.coloring_book.Injection
import com.brivirel.coloring_book.ui.common.BaseActivity
import com.brivirel.coloring_book.ui.premium.PremiumScreen
import com.brivirel.coloring_book.ui.promo.ExitBlocker
import com.brivirel.coloring_book.viewmodel.ViewModelFactory
import com.brivirel.mandala.coloring.book.R
import kotlinx.android.synthetic.main.activity_lifetime_premium.*
import java.text.DecimalFormat
import java.util.Locale

class LifetimePremiumActivity : BaseActivity<LifetimeInappViewModel>() {
    override fun getScreenType(): Int = PremiumScreen.LIFETIME.screenType

    override fun getViewModel(): LifetimeInappViewModel {
        return ViewModelProviders.of(this, viewModelProviderFactory).get(LifetimeInappViewModel::class.java)
    }

    override fun getViewModelProviderFactory(): ViewModelProvider.Factory {
        return ViewModelFactory(
        LifetimeInappViewModel(
        Injection.getInstance().prefsRepository(),
        Injection.getInstance().connectivity(),
        resources
        ))
    }
    /**
     * Currency formatter for the device's default locale, capped at two fraction digits, so a
     * value such as 4.999 shows as 5.00 in that locale's currency.
     */
    private var numberFormat = DecimalFormat.getCurrencyInstance(Locale.getDefault()).apply {
        maximumFractionDigits = 2
    }
    /**
     * Set once in onCreate from the intent and false when the extra is absent; it controls both
     * the exit blocker setup and the back-press gate.
     */
    private var isPromo = false
    /**
     * Stays null outside promo mode; onBackPressed only consults it when isPromo is true.
     */
    private var exitBlocker: ExitBlocker? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        observeInappState()
        isPromo = intent.getBooleanExtra("is_promo",false)

        // Promo and regular modes are exclusive: promo marks the offer shown and guards exit,
        // while regular mode only observes the source.
        if (isPromo) {
            viewModel.markShown()
            setupExitBlocker()
        } else {
            viewModel.observeSource().observe(this, SourceObserver(this))
        }

        observeOfferState()
        btnClose.setOnClickListener(CloseListener(this))
        btnPurchase.setOnClickListener(PurchaseListener(this))
        btnFree.setOnClickListener(FreeTrialListener(this))

    }

    override fun onStart() {
        super.onStart()
        // Paired with resumeAds in onStop using the same key, so ads stay paused only while the
        // screen is visible.
        viewModel.pauseAds("premium")
    }

    override fun onStop() {
        super.onStop()
        viewModel.resumeAds("premium")
    }

    fun onCloseClick() {
        close()
    }

    override fun onBackPressed() {
        // In promo mode, back only works once the exit blocker allows it
        if (isPromo && exitBlocker?.canExit() != true) return
        super.onBackPressed()
    }

    private fun observeInappState() {
        viewModel.observePrice().observe(this, InappStateObserver(this))
    }

    private fun observeOfferState() {
        viewModel.observeButtonState().observe(this, OfferStateObserver(this))
    }

    /**
     * When hasProduct is true, the purchase button and best-offer label are hidden and the free
     * button is relabelled, reading "subscribe" plus the price label when trialAap is true,
     * otherwise the try-for-free text. When hasProduct is false, the trial layout is applied and
     * both views are shown.
     */
    private fun updatePurchaseState(trialAap: Boolean, hasProduct: Boolean) {
        val actBtnVisibility: Int
        if (hasProduct) {
            actBtnVisibility = View.GONE
            btnFreeTxt.text = if (trialAap) "${getString(R.string.subscribe)} ${viewModel.getPriceLabel()}" else getString(R.string.try_for_free_upper_case)
        } else {
            updateLayoutForFreeTrial(trialAap)
            actBtnVisibility = View.VISIBLE
        }
        btnPurchase.visibility = actBtnVisibility
        bestOfferLabel.visibility = actBtnVisibility
    }

    private fun purchase() {
        // With a null router, the tap does nothing.
        router?.handle(viewModel.inappProductId)
    }

    /**
     * A trial hides btnFree and line3 and moves the icon lower with bias 0.4; otherwise the bias
     * is 0.25 and the other views are left untouched.
     */
    private fun updateLayoutForFreeTrial(trialApp: Boolean) {
        val verticalBias: Float
        if (trialApp) {
            verticalBias = 0.4f
            btnFree.visibility = View.GONE
            line3.visibility = View.GONE
        } else {
            verticalBias = 0.25f
        }
        (icon.layoutParams as ConstraintLayout.LayoutParams).verticalBias = verticalBias
    }

    private fun updateOfferType(offerTag: String?) {
        // Case-sensitive substring test: "TextureOffer" selects the texture layout, while
        // "texture" or null falls back to the crown icon and the lifetime text.
        val isTexture = offerTag != null && offerTag.contains("Texture")
        icon.setImageResource(if (isTexture) R.drawable.gr_premium_texture else R.drawable.ic_lifetime_crown)
        if (isTexture) {
            line1.visibility = View.GONE
            line3.visibility = View.GONE
            line2.setCompoundDrawables(null, null, null, null)
            line2.gravity = Gravity.CENTER_HORIZONTAL
        }
        line2.setText(if (isTexture) R.string.get_full_access_to_all_textures else R.string.lifetime_inapp_line2)
    }

    @SuppressLint("CheckResult")
    private fun setupExitBlocker() {
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
        btnClose.visibility = View.INVISIBLE
        exitBlocker = ExitBlocker(lifecycle).also {
            // The returned subscription is not kept, which is what the CheckResult suppression
            // covers.
            it.observeExit()?.subscribe(IntentHandler(this))
        }
    }

    companion object {
        fun createIntent(context: Context, screenId: String, source: String, isPromo: Boolean): Intent {
            return Intent(context, LifetimePremiumActivity::class.java).apply {
                // Only "is_promo" is read in this class; the screen id and source extras are left
                // for other readers of the intent.
                putExtra("is_promo", isPromo)
                putExtra("ARG_SCREEN_ID", screenId)
                putExtra("ARG_SOURCE", source)
            }
        }
    }
}
