/*
 * Shows a paywall for a one-time premium purchase, picking one of four layouts from the premium
 * type passed in the intent. onCreate wires LiveData from LifetimeViewModel into the views: price
 * text, purchase and trial state, source line and slider pages. While the activity is started, a
 * Handler advances the slider every 3 seconds and ads are paused. In promo mode, the close button
 * and back key stay gated by an ExitBlocker.
 */
package com.brivirel.coloring_book.ui.premium.lifetime

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.brivirel.coloring_book.Injection
import com.brivirel.coloring_book.ViewIds
import com.brivirel.coloring_book.data.model.config.PremiumType
import com.brivirel.coloring_book.infiniteviewpager.InfiniteCirclePageIndicator
import com.brivirel.coloring_book.infiniteviewpager.InfinitePageChangeListener
import com.brivirel.coloring_book.infiniteviewpager.InfinitePagerAdapter
import com.brivirel.coloring_book.infiniteviewpager.InfiniteViewPager
import com.brivirel.coloring_book.ui.common.PurchaseActivity
import com.brivirel.coloring_book.ui.premium.PremiumLayout
import com.brivirel.coloring_book.ui.premium.lifetime.slider.SlideConfig
import com.brivirel.coloring_book.ui.premium.lifetime.slider.SliderAdapter
import com.brivirel.coloring_book.ui.promo.ExitBlocker
import com.brivirel.coloring_book.viewmodel.ViewModelFactory
import com.brivirel.mandala.coloring.book.R
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

class LifetimePremiumActivity : PurchaseActivity<LifetimeViewModel>() {

    private val vpSlider: InfiniteViewPager? by lazy { findViewById<InfiniteViewPager>(R.id.vp_slider) }
    private val btnClose: ImageView? by lazy { findViewById<ImageView>(R.id.btnClose) }
    private val icon: ImageView? by lazy { findViewById<ImageView>(R.id.icon) }
    private val btnPurchase: ConstraintLayout? by lazy { findViewById<ConstraintLayout>(R.id.btnPurchase) }
    private val btnFree: ConstraintLayout? by lazy { findViewById<ConstraintLayout>(R.id.btnFree) }
    private val pageIndicator: InfiniteCirclePageIndicator? by lazy { findViewById<InfiniteCirclePageIndicator>(R.id.pagerIndicator) }
    private val btnFreeTxt: TextView? by lazy { findViewById<TextView>(R.id.btnFreeTxt) }
    private val bestOfferLabel: TextView? by lazy { findViewById<TextView>(R.id.bestOfferLabel) }

    private val line3: TextView? by lazy { findViewById<TextView>(R.id.line3) }
    private val line1: TextView? by lazy { findViewById<TextView>(R.id.line1) }
    private val line2: TextView? by lazy { findViewById<TextView>(R.id.line2) }

    private val price: TextView? by lazy { findViewById<TextView>(R.id.price) }
    /**
     * Uses the device locale's currency format, capped at two decimals; observePrice may replace
     * its currency on later emissions.
     */
    private var currencyFormat: NumberFormat = DecimalFormat.getCurrencyInstance(Locale.getDefault()).apply {
        maximumFractionDigits = 2
    }

    /**
     * Moves to the next page and then reposts itself through finishWithSuccess, so once posted it
     * repeats every 3000 ms until stopAutoFlip removes it.
     */
    private val autoFlipRunnable: Runnable by lazy {
        Runnable {
            vpSlider?.goToNextItem(true)
            finishWithSuccess()
        }
    }

    private val handler = Handler()

    private var exitBlocker: ExitBlocker? = null
    private var premiumType: PremiumType = PremiumType.LIFETIME
    private var isPromo: Boolean = false

    /**
     * In promo mode the close button starts hidden and only shows while exitSubject emits true.
     */
    @SuppressLint("CheckResult")
    private fun setupExitBlocker() {
        btnClose?.visibility = View.INVISIBLE
        exitBlocker = ExitBlocker(lifecycle)
        exitBlocker?.exitSubject?.subscribe { groupShown ->
            btnClose?.visibility = if (groupShown) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * The pair is (amount, currency code). A non-positive amount blanks the price. An empty code
     * keeps the currency from an earlier emission, or else the locale's. For example, (4.999,
     * "USD") formats as $5.00 in an en_US locale.
     */
    private fun observePrice() {
        viewModel.getPriceInfo().observe(this, {
            it?.apply {
                if (first <= 0.0) {
                    price?.text = ""
                    return@observe
                }
                if (!TextUtils.isEmpty(second)) {
                    // Currency.getInstance throws IllegalArgumentException for a code it does not
                    // know.
                    currencyFormat.currency = Currency.getInstance(second)
                }
                price?.text = currencyFormat.format(first)
            }
        })
    }

    /**
     * The pair is (isTrialAvailable, isPurchased).
     */
    private fun observeTrialState() {
        viewModel.purchaseState.observe(this, {
            it?.apply {
                updatePurchaseState(first, second)
            }
        })
    }

    override fun getViewModelProviderFactory(): ViewModelProvider.Factory {
        return ViewModelFactory(LifetimeViewModel(
                Injection.get().providePreferences(),
                Injection.get().provideConnectivity(),
                Injection.get().provideResources()
        ))
    }

    private fun selectDefaultPlan() {
        viewModel.requestPurchase(viewModel.defaultProductId)
    }

    /**
     * Posts the first flip; it runs 3 seconds later, not at once.
     */
    private fun startAutoFlip() {
        finishWithSuccess()
    }

    private fun stopAutoFlip() {
        handler.removeCallbacks(autoFlipRunnable)
    }

    private fun finishWithSuccess() {
        handler.postDelayed(autoFlipRunnable, 3000)
    }

    /**
     * The ad pause and the flip loop are started here and undone in onStop, so they only run while
     * the screen is visible.
     */
    override fun onStart() {
        super.onStart()
        viewModel.pauseAds("premium")
        startAutoFlip()
    }

    override fun onStop() {
        super.onStop()
        viewModel.resumeAds("premium")
        stopAutoFlip()
    }

    /**
     * Back only works outside promo mode, or in promo mode once the exit blocker reports
     * isPromoBlocked; otherwise the press is ignored.
     */
    override fun onBackPressed() {
        if (!isPromo || exitBlocker != null && exitBlocker?.isPromoBlocked == true) {
            super.onBackPressed()
        }
    }

    override fun getLayoutResId(): Int {
        return when (premiumType) {
            PremiumType.LIFETIME -> PremiumLayout.LIFETIME.layoutRes
            PremiumType.LIFETIME_REVERSE -> PremiumLayout.LIFETIME_REVERSE.layoutRes
            PremiumType.LIFETIME_SLIDER -> PremiumLayout.LIFETIME_SLIDER.layoutRes
            PremiumType.LIFETIME_SLIDER_REVERSE -> PremiumLayout.LIFETIME_SLIDER_REVERSE.layoutRes
            else -> PremiumLayout.LIFETIME_REVERSE.layoutRes
        }
    }

    // False for the slider layouts
    fun hasStaticLayout(): Boolean {
        // A missing extra gives null, which counts as a static layout.
        val type = intent.getSerializableExtra("EXTRA_PREMIUM_TYPE") as? PremiumType
        return type != PremiumType.LIFETIME_SLIDER_REVERSE && type != PremiumType.LIFETIME_SLIDER
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so that getLayoutResId already returns the layout for the
        // intent's type if the base class reads it during creation.
        premiumType = intent.getSerializableExtra("EXTRA_PREMIUM_TYPE") as? PremiumType ?: PremiumType.LIFETIME
        super.onCreate(savedInstanceState)

        observePrice()

        // Only the slider layouts load slides; the slides observer below is registered for every
        // type but only builds the pager when a non-null list arrives.
        if (premiumType == PremiumType.LIFETIME_SLIDER || premiumType == PremiumType.LIFETIME_SLIDER_REVERSE) {
            viewModel.loadSlides()
        }

        isPromo = intent.getBooleanExtra("is_promo", false)
        // Promo mode records the offer and gates exit; otherwise the source text decides the icon
        // and second line.
        if (isPromo) {
            viewModel.acknowledgeOffer()
            setupExitBlocker()
        } else {
            viewModel.source.observe(this, {
                showAdditionalLine(it)
            })
        }

        observeTrialState()

        btnClose?.setOnClickListener { close() }
        btnPurchase?.setOnClickListener { selectDefaultPlan() }
        btnFree?.setOnClickListener { viewModel.requestPromoPurchase(viewModel.trialProductId) }

        viewModel.slides.observe(this, {
            it?.let { setupSlider(it) }
        })

    }

    /**
     * With a trial available, the free button and third line are hidden and the logo sits lower
     * (bias 0.4); without one it sits at 0.25. The new bias is written straight into the icon's
     * existing layout params.
     */
    private fun applyTrialBias(isTrialAvailable: Boolean) {
        val logoBias: Float
        if (isTrialAvailable) {
            btnFree?.visibility = View.INVISIBLE
            line3?.visibility = View.INVISIBLE
            logoBias = 0.4f
        } else {
            logoBias = 0.25f
        }
        val iconLayoutParams = icon?.layoutParams as? ConstraintLayout.LayoutParams
        iconLayoutParams?.verticalBias = logoBias
    }

    /**
     * Purchased: the purchase button and best-offer label are hidden and the free button's text is
     * set. If a trial is available it reads "subscribe" plus the trial period, otherwise "try for
     * free". Not purchased: both stay visible and only the logo bias changes.
     */
    private fun updatePurchaseState(isTrialAvailable: Boolean, isPurchased: Boolean) {
        val purchaseVisibility = if (isPurchased) View.INVISIBLE else View.VISIBLE
        if (isPurchased) {
            btnFreeTxt?.text = if (isTrialAvailable) {
                getString(R.string.subscribe) + " " + viewModel.trialPeriod
            } else {
                getString(R.string.try_for_free_upper_case)
            }
        } else {
            applyTrialBias(isTrialAvailable)
        }
        btnPurchase?.visibility = purchaseVisibility
        bestOfferLabel?.visibility = purchaseVisibility

        // This view is looked up by a shared id and may be absent from some layouts, hence the
        // nullable lookup.
        val trialTextView = findViewById<AppCompatTextView?>(ViewIds.trialTextView)
        trialTextView?.text = viewModel.autoRenewText
    }

    private fun showAdditionalLine(line: String?) {
        // A null line counts as no texture promo; the match is case-sensitive on "Texture".
        val isTextureBrushPromo = line?.contains("Texture") ?: false
        icon?.setImageResource(if (isTextureBrushPromo) R.drawable.gr_premium_texture else R.drawable.ic_lifetime_crown)
        if (isTextureBrushPromo) {
            line1?.visibility = View.INVISIBLE
            line3?.visibility = View.INVISIBLE
            line2?.setCompoundDrawables(null, null, null, null)
            line2?.gravity = Gravity.CENTER_HORIZONTAL
        }
        line2?.setText(if (isTextureBrushPromo) R.string.get_full_access_to_all_textures else R.string.lifetime_inapp_line2)
    }

    override fun getViewModel(): LifetimeViewModel {
        return ViewModelProviders.of(this, viewModelProviderFactory).get(LifetimeViewModel::class.java)
    }

    private fun setupSlider(slideConfigs: List<SlideConfig>) {
        val sliderAdapter = SliderAdapter(slideConfigs)
        // Wrapping the adapter makes the pager loop, so goToNextItem keeps going past the last
        // real slide.
        val infiniteAdapter = InfinitePagerAdapter(sliderAdapter)
        vpSlider?.adapter = infiniteAdapter
        pageIndicator?.setViewPager(vpSlider)
        pageIndicator?.setOnPageChangeListener(object : InfinitePageChangeListener() {

            override val virtualCount: Int get() {
                // Reports the pager's current item, which may be a virtual index rather than a
                // slide index.
                return vpSlider?.currentItem ?: 0
            }

            override val realCount: Int get() {
                return vpSlider?.realCount ?: 0
            }

            override fun onRealPositionChanged(realCount: Int) {}

            override fun onPositionChanged(virtualCount: Int) {}

            override fun scrollForward(positionOffset: Float, isAutoScroll: Boolean) {
                // A drag by the user in either direction removes the pending flip callback.
                if (isAutoScroll) stopAutoFlip()
            }

            // As in scrollForward, an automatic scroll cancels the pending flip. After that the
            // loop only restarts on the next onStart.
            override fun scrollBackward(positionOffset: Float, isAutoScroll: Boolean) {
                if (isAutoScroll) stopAutoFlip()
            }

        })
    }

    companion object IntentFactory {

        /**
         * onCreate reads "is_promo" and "EXTRA_PREMIUM_TYPE", and hasStaticLayout reads
         * "EXTRA_PREMIUM_TYPE" again. The screen id, source and additional line are stored under
         * their ARG_ keys.
         */
        fun createIntent(context: Context, screenId: String, source: String, isPromo: Boolean,
                         premiumType: PremiumType,
                         additionalLine: String): Intent {
            val intent = Intent(context, LifetimePremiumActivity::class.java)
            intent.putExtra("is_promo", isPromo)
            intent.putExtra("ARG_SCREEN_ID", screenId)
            intent.putExtra("ARG_SOURCE", source)
            intent.putExtra("ARG_ADD_LINE", additionalLine)
            intent.putExtra("EXTRA_PREMIUM_TYPE", premiumType)
            return intent
        }
    }
}
