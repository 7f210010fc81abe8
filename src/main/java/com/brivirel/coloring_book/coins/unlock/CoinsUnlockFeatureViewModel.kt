package com.brivirel.coloring_book.coins.unlock

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.MutableLiveData
import android.content.Intent
import android.content.res.Resources
import android.text.TextUtils
import com.brivirel.coloring_book.analytics.Analytics
import com.brivirel.coloring_book.analytics.event.AnalyticsEvent
import com.brivirel.coloring_book.coins.bank.CoinsBank
import com.brivirel.coloring_book.data.model.coins.FeaturePrice
import com.brivirel.coloring_book.edit.Colorizer
import com.brivirel.coloring_book.graphics.PerformanceChecker
import com.brivirel.coloring_book.graphics.artwork.ArtworkModel
import com.brivirel.coloring_book.graphics.artwork.ArtworkRequests
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.storage.repository.coins.CoinsRepository
import com.brivirel.coloring_book.storage.repository.images.ImageRepository
import com.brivirel.coloring_book.ui.common.BasePremiumViewModel
import com.brivirel.coloring_book.ui.common.SingleLiveEvent
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.mandala.coloring.book.R
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

@SuppressLint("CheckResult")
class CoinsUnlockFeatureViewModel(
    prefsRepository: AppPreferences, connectivity: NetworkConnectivity,
    private val artworkRequests: ArtworkRequests,
    private val imagesRepository: ImageRepository,
    private val performanceChecker: PerformanceChecker,
    private val resources: Resources,
    private val coinsBank: CoinsBank,
    private val coinsRepository: CoinsRepository
) : BasePremiumViewModel(prefsRepository, connectivity) {

    private val closeTrigger = SingleLiveEvent<Boolean>()
    private val closeLiveData: LiveData<Boolean> = closeTrigger

    private val purchaseTrigger = SingleLiveEvent<Boolean>()
    private val purchaseLiveData: LiveData<Boolean> = purchaseTrigger

    private val rewardTrigger = SingleLiveEvent<Boolean>()
    private val rewardLiveData: LiveData<Boolean> = rewardTrigger

    private val featureImageTrigger = MutableLiveData<Pair<Int, ArtworkModel?>>()
    private val featureImageLiveData: LiveData<Pair<Int, ArtworkModel?>> = featureImageTrigger

    private val messageIdTrigger = MutableLiveData<Int>()
    private val messageIdLiveData: LiveData<Int> = messageIdTrigger

    private val errorTrigger = SingleLiveEvent<Boolean>()
    private val errorLiveData: LiveData<Boolean> = errorTrigger

    private val titleTrigger = MutableLiveData<String>()
    private val titleLiveData: LiveData<String> = titleTrigger

    private val buyTextTrigger = MutableLiveData<Int>()
    private val buyTextLiveData: LiveData<Int> = buyTextTrigger

    private var feature: UnlockFeature? = null
    private var rewardInProgress = false

    private var imageFree = false
    private var imageId: String = ""
    private var currencyFormat: NumberFormat = DecimalFormat.getCurrencyInstance(Locale.getDefault())

    init {
        // Prices show at most two fraction digits, e.g. 4.999 is shown as 5.00 in a US locale.
        currencyFormat.maximumFractionDigits = 2

        // combineLatest emits nothing until balance, hasCoins and premium state have each emitted
        // once. After that, any single change re-runs ModelCombiner with the latest three values.
        viewModelDisposable.b(Observable.combineLatest(
            coinsBank.balanceUpdates()
                .subscribeOn(d.b.i.b_2.b())
                .map(VisibilityState),
            prefsRepository.hasCoins().asObservable(),
            prefsRepository.premiumState().asObservable(),
            ModelCombiner(this)

        )
            .subscribe(ModelSubscriber(this), ErrorLogger))
    }

    private fun getImageType() = if (isFreeImage()) "image_free" else "image"

    private fun isImageFeature(): Boolean = feature?.let {
        it == UnlockFeature.IMAGE
    } ?: false

    /**
     * A free flag passed with a watermark or palette unlock is ignored.
     */
    private fun isFreeImage(): Boolean = isImageFeature() && imageFree

    @SuppressLint("CheckResult")
    fun loadPicture(i: Int) {
        when (feature) {
            UnlockFeature.IMAGE -> {
                // The artwork is requested only once
                if (!rewardInProgress) {
                    // Set before subscribing, so repeat calls such as further unlock clicks start
                    // no second load. Nothing in this class clears it, so the artwork is requested
                    // at most once per view model.
                    rewardInProgress = true
                    viewModelDisposable.b(d.b.i_2.a(imageId)
                        .a(toArtworkRequest)
                        .b(PictureLoadStart(this))
                        .a(Colorizer.WORK_SCHEDULER)
                        .f(PictureLoadNext(this, i))
                        .a(PictureLoadSuccess(this),
                            PictureLoadFailure
                        ))
                }
            }
            UnlockFeature.WATERMARK -> {
                featureImageTrigger.postValue(R.drawable.img_pic_watermark_unlock to null)
            }
            UnlockFeature.PALETTE -> {
                featureImageTrigger.postValue(R.drawable.img_pic_palette_unlock to null)
            }
            else -> {
                k.a.b_2.e("Unknown")
            }
        }
    }

    //region Lifecycle
    override fun onIntent(intent: Intent?) {
        super.onIntent(intent)
        intent?.let {
            // The cast is to a non-null type, so an intent without ARG_FEATURE throws here. A
            // caller passing an intent must always supply it.
            feature = it.getSerializableExtra("ARG_FEATURE") as UnlockFeature
            // A missing id becomes an empty string, which the check below treats the same as no
            // id.
            imageId = it.getStringExtra("ARG_IMAGE_ID") ?: ""
            imageFree = it.getBooleanExtra("ARG_IMAGE_FREE", false)
            logScreenShown()
            buyTextTrigger.postValue(getBuyTextRes())
        }

        // Without a feature, or an image feature without an image id, the screen is closed
        if (feature == null) {
            logImpression()
        } else if (feature == UnlockFeature.IMAGE && TextUtils.isEmpty(this.imageId)) {
            logImpression()
        }
    }

    private fun logScreenShown() {
        Analytics.logEvent(AnalyticsEvent("Show Unlock Feature Screen",
            "Unlock Feature Screen", getAnalyticsLabel(imageId)))
    }
    //endregion

    //region Unlock with reward
    fun unlockWithReward(rewardAction: (UnlockFeature, String, Boolean) -> Unit) {
        val action = UnlockWithRewardAction(this, rewardAction)

        // With the hasCoins flag set, the action runs at once. Otherwise the current balance and
        // the price for this purchase source are fetched together first, and the action runs from
        // RewardCallback.
        if (prefsRepository.hasCoins().get()) {
            action.invoke()
        } else {
            compositeDisposable.b(d.b.m.a(
                coinsBank.currentBalance(),
                coinsRepository.getFeaturePrice(getPurchaseSource()),
                PriceCombiner
            )
                .b(d.b.i.b_2.b())
                .f(PurchaseStart(this))
                .a(PurchaseNext(this))
                .a(PurchaseAfter(this))
                .a(RewardCallback(action), PurchaseFailure(this)))
        }
    }
    //endregion

    fun logImpression() {
        closeTrigger.postValue(true)
    }

    /**
     * A missing price counts as 0.
     */
    private fun getPrice(price: Pair<Int, FeaturePrice>) = price.second.price?.toInt() ?: 0

    private fun getAnalyticsLabel(imageId: String): String {
        feature?.let {
            return when (it) {
                UnlockFeature.IMAGE -> "Image $imageId"
                UnlockFeature.WATERMARK -> "Watermark"
                UnlockFeature.PALETTE -> "Palette Creation"
            }
        }
        // Reached only when no feature has been set.
        return "Unknown"

    }

    /**
     * Only IllegalStateException reaches the screen as an error event; any other throwable goes to
     * k.a.b_2.b instead.
     */
    private fun handleError(e: Throwable) = when (e) {
        is IllegalStateException -> errorTrigger.postValue(true)
        else -> k.a.b_2.b(e)
    }

    /**
     * With no feature set, the picture text is used, as "image" is the default purchase source
     * below.
     */
    private fun getBuyTextRes(): Int = feature?.let {
        when (it) {
            UnlockFeature.IMAGE -> R.string.coins_buy_picture
            UnlockFeature.WATERMARK -> R.string.coins_buy_watermark
            UnlockFeature.PALETTE -> R.string.coins_buy_palette
        }
    } ?: R.string.coins_buy_picture

    private fun getPurchaseSource(): String = feature?.let {
        when (it) {
            // Image purchases split into the "image_free" and "image" price sources by the free
            // flag.
            UnlockFeature.IMAGE -> getImageType()
            UnlockFeature.WATERMARK -> "watermark"
            UnlockFeature.PALETTE -> "palette_creation"
        }
    } ?: "image"

    //region values getters
    fun getTitle() = titleLiveData

    fun getBuyText() = buyTextLiveData

    fun getCloseEvent() = closeLiveData

    fun getErrorEvent() = errorLiveData

    fun getFeatureImage() = featureImageLiveData

    fun getLifetimeProduct(): String = prefsRepository.lifetimeProductId().get()

    fun getRewardEvent() = rewardLiveData

    fun getPurchaseEvent2() = purchaseLiveData

    fun getMessageId() = messageIdLiveData

    fun isTrialUsedWithLifetime(): Boolean {
        // Both flags are required; either one alone keeps the free-trial label.
        return prefsRepository.isLifetimeInappEnabled.get() && prefsRepository.freeTrialUsed().get()
    }
    //endregion

    //region Workers
    fun onUnlockClicked() {
        // The picture load starts before the price request; for an image unlock only the first
        // call loads anything.
        loadPicture(performanceChecker.getImageSize())

        compositeDisposable.b(coinsRepository.getFeaturePrice(getPurchaseSource())
            .b(d.b.i.b_2.b())
            .a(UnlockSuccess(this), UnlockError))
    }
    //endregion

    fun getPriceLabel(): LiveData<Pair<String, Float>> {

        // The branch is chosen once per call, so a later change to the lifetime or trial prefs
        // needs a new call to take effect. LATEST keeps only the newest price pair when the
        // observer lags.
        return if (isTrialUsedWithLifetime()) {
            LiveDataReactiveStreams.fromPublisher(
                Observable.combineLatest(
                    prefsRepository.lifetimePrice().asObservable(),
                    prefsRepository.subscriptionPrice().asObservable(),
                    LifetimePriceCombiner
                )
                    .map(LifetimePriceMapper(this))
                    .toFlowable(BackpressureStrategy.LATEST))
        } else {
            LiveDataReactiveStreams.fromPublisher(d.b.i_2.a(resources.getString(R.string.try_for_free_upper_case) to 18f))
        }
    }

    fun onRewardRequested() {
        rewardTrigger.postValue(true)
    }

    fun onPurchaseRequested() {
        purchaseTrigger.postValue(true)
    }
}
