/*
 * Drives a screen that unlocks one feature (an image, the watermark or palette creation) by paying
 * coins, and exposes everything the screen shows or reacts to as LiveData. onIntent reads which
 * feature and image the screen is for, and the later steps branch on that state; without a feature
 * the screen is told to close. From construction, the balance, the hasCoins flag and the premium
 * flag are combined into one message, or into a close event for premium users. onUnlockClicked
 * loads the preview and the coin price, and unlockWithReward checks the balance, withdraws the
 * price from the bank and then calls the caller's unlock action. The stream steps are small named
 * Function and Consumer classes at the end, most holding this view model to post values.
 */
package com.brivirel.coloring_book.coins.unlock

import android.annotation.SuppressLint
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import androidx.lifecycle.MutableLiveData
import org.reactivestreams.Subscription
import android.content.Intent
import android.content.res.Resources
import android.text.TextUtils
import com.brivirel.coloring_book.analytics.Analytics
import com.brivirel.coloring_book.analytics.events.AnalyticsEvent
import com.brivirel.coloring_book.coins.bank.CoinsBank
import com.brivirel.coloring_book.data.model.coins.FeaturePrice
import com.brivirel.coloring_book.edit.Colorizer
import com.brivirel.coloring_book.cache.PerformanceChecker
import com.brivirel.coloring_book.artwork.GlideBitmapRequest as ArtworkModel
import com.brivirel.coloring_book.artwork.ImageRequestFactory as ArtworkRequests
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.data.repository.coins.CoinsRepository
import com.brivirel.coloring_book.image.repository.ImageRepository
import com.brivirel.coloring_book.ui.common.BasePremiumViewModel
import com.brivirel.coloring_book.ui.common.SingleLiveEvent
import com.brivirel.coloring_book.ui.unlock.ErrorLogger
import com.brivirel.coloring_book.data.model.content.Image
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.mandala.coloring.book.R
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import timber.log.Timber
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

/**
 * The preference store and connectivity are only handed to BasePremiumViewModel; the
 * prefsRepository used in the methods below comes from that base class.
 */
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

    /**
     * Each private trigger is written only here and exposed through its LiveData-typed twin, so
     * the screen can observe but not post; every write uses postValue, so writes may come from the
     * io or work scheduler threads.
     */
    private val closeTrigger = SingleLiveEvent<Boolean>()
    private val closeLiveData: LiveData<Boolean> = closeTrigger

    private val purchaseTrigger = SingleLiveEvent<Boolean>()
    private val purchaseLiveData: LiveData<Boolean> = purchaseTrigger

    private val rewardTrigger = SingleLiveEvent<Boolean>()
    private val rewardLiveData: LiveData<Boolean> = rewardTrigger

    /**
     * Holds either a drawable resource id or a built artwork request, with the other side null:
     * (stub or fixed drawable, null) or (null, request).
     */
    private val featureImageTrigger = MutableLiveData<Pair<Int?, ArtworkModel?>>()
    private val featureImageLiveData: LiveData<Pair<Int?, ArtworkModel?>> = featureImageTrigger

    private val messageIdTrigger = MutableLiveData<Int>()
    private val messageIdLiveData: LiveData<Int> = messageIdTrigger

    private val errorTrigger = SingleLiveEvent<Boolean>()
    private val errorLiveData: LiveData<Boolean> = errorTrigger

    private val titleTrigger = MutableLiveData<String>()
    private val titleLiveData: LiveData<String> = titleTrigger

    private val buyTextTrigger = MutableLiveData<Int>()
    private val buyTextLiveData: LiveData<Int> = buyTextTrigger

    /**
     * Set only by onIntent and null until then; the getters below map null to the same fallbacks
     * as an unknown value.
     */
    private var feature: UnlockFeature? = null
    /**
     * Guards loadPicture so the image artwork is requested at most once per view model; nothing in
     * this class sets it back to false.
     */
    private var rewardInProgress = false

    private var imageFree = false
    private var imageId: String = ""
    /**
     * The format takes the default locale when the view model is built, and init caps it at two
     * fraction digits; under a US default locale 4.99 prints as $4.99 and 4.999 rounds to $5.00.
     */
    private var currencyFormat: NumberFormat = DecimalFormat.getCurrencyInstance(Locale.getDefault())

    init {
        currencyFormat.maximumFractionDigits = 2

        // combineLatest emits only once each of the three sources has emitted, then again on any
        // change; each emission becomes a message id handled by ModelSubscriber, and stream errors
        // go to ErrorLogger.
        viewModelDisposable.add(Observable.combineLatest(
            coinsBank.balanceUpdates()
                .subscribeOn(Schedulers.io())
                .map(VisibilityState),
            prefsRepository.hasCoins().asObservable(),
            prefsRepository.isPremium.asObservable(),
            ModelCombiner(this)

        )
            .subscribe(ModelSubscriber(this), ErrorLogger))
    }

    /**
     * The purchase source for images: "image_free" only when the feature is IMAGE and the intent
     * marked the image free.
     */
    private fun getImageType() = if (isFreeImage()) "image_free" else "image"

    private fun isImageFeature(): Boolean = feature?.let {
        it == UnlockFeature.IMAGE
    } ?: false

    private fun isFreeImage(): Boolean = isImageFeature() && imageFree

    @SuppressLint("CheckResult")
    fun loadPicture(imageSize: Int) {
        // WATERMARK and PALETTE show a fixed drawable at once; only IMAGE loads artwork, so
        // imageSize matters only there.
        when (feature) {
            UnlockFeature.IMAGE -> {
                // The artwork is requested only once
                if (!rewardInProgress) {
                    rewardInProgress = true
                    // Order of steps: the stub is posted on subscribe, the repository's Maybe
                    // gives the Image (an empty Maybe emits nothing, leaving the stub), the
                    // request is built on the colorizer's scheduler at imageSize by imageSize, and
                    // the result replaces the stub.
                    viewModelDisposable.add(Flowable.just(imageId)
                        .flatMapMaybe(toArtworkRequest)
                        .doOnSubscribe(PictureLoadStart(this))
                        .observeOn(Colorizer.WORK_SCHEDULER)
                        .map(PictureLoadNext(this, imageSize))
                        .subscribe(PictureLoadSuccess(this),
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
                Timber.w("Unknown")
            }
        }
    }

    //region Lifecycle
    override fun onIntent(intent: Intent?) {
        super.onIntent(intent)
        // A null intent leaves the earlier state in place, and the close check below still runs on
        // it.
        intent?.let {
            // An intent without ARG_FEATURE leaves the feature null, which closes the screen below.
            feature = it.getSerializableExtra("ARG_FEATURE") as? UnlockFeature
            imageId = it.getStringExtra("ARG_IMAGE_ID") ?: ""
            imageFree = it.getBooleanExtra("ARG_IMAGE_FREE", false)
            // The analytics label is built after feature and imageId are set, so it names the new
            // feature.
            logScreenShown()
            // Posted even when the checks below close the screen; a missing feature yields the
            // picture text.
            buyTextTrigger.postValue(getBuyTextRes())
        }

        // Without a feature, or an image feature without an image id, the screen is closed
        if (feature == null) {
            // logImpression posts the close event.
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
        // Wrapped once so the free path and the paid path below call the same action, which does
        // nothing while feature is null.
        val action = UnlockWithRewardAction(this, rewardAction)

        // With the hasCoins preference set, the action runs at once, with no balance check and no
        // withdrawal.
        if (prefsRepository.hasCoins().get()) {
            action.invoke()
        } else {
            // Zips the current balance with the source's price; if either Maybe completes empty,
            // zip completes without a value and neither callback runs. On success the order is:
            // PurchaseStart checks the balance, PurchaseNext withdraws, RewardCallback unlocks,
            // and only after it PurchaseAfter logs the withdrawal. A balance of 10 against a price
            // of 25 fails in PurchaseStart, so nothing is withdrawn and the error event is posted.
            compositeDisposable.add(Maybe.zip(
                coinsBank.currentBalance(),
                coinsRepository.getFeaturePrice(getPurchaseSource()),
                PriceCombiner
            )
                .subscribeOn(Schedulers.io())
                .map(PurchaseStart(this))
                .doOnSuccess(PurchaseNext(this))
                .doAfterSuccess(PurchaseAfter(this))
                .subscribe(RewardCallback(action), PurchaseFailure(this)))
        }
    }
    //endregion

    fun logImpression() {
        // Posts the close event; onIntent and ModelSubscriber call it to close the screen.
        closeTrigger.postValue(true)
    }

    /**
     * A missing price counts as 0, which any balance, 0 included, passes in PurchaseStart.
     */
    private fun getPrice(price: Pair<Int, FeaturePrice>) = price.second.price?.toInt() ?: 0

    /**
     * The parameter shadows the field, and every caller passes the field imageId; for IMAGE with
     * id "42" the label is "Image 42".
     */
    private fun getAnalyticsLabel(imageId: String): String {
        feature?.let {
            return when (it) {
                UnlockFeature.IMAGE -> "Image $imageId"
                UnlockFeature.WATERMARK -> "Watermark"
                UnlockFeature.PALETTE -> "Palette Creation"
                else -> "Unknown"
            }
        }
        return "Unknown"

    }

    /**
     * Only IllegalStateException reaches the screen as an error event; any other throwable goes to
     * Timber instead.
     */
    private fun handleError(e: Throwable) = when (e) {
        is IllegalStateException -> errorTrigger.postValue(true)
        else -> Timber.e(e)
    }

    private fun getBuyTextRes(): Int = feature?.let {
        when (it) {
            UnlockFeature.IMAGE -> R.string.coins_buy_picture
            UnlockFeature.WATERMARK -> R.string.coins_buy_watermark
            UnlockFeature.PALETTE -> R.string.coins_buy_palette
            else -> R.string.coins_buy_picture
        }
    } ?: R.string.coins_buy_picture

    /**
     * The key for the price lookup in coinsRepository; IMAGE goes through getImageType, so a free
     * image is priced under "image_free", while a null or unknown feature uses "image".
     */
    private fun getPurchaseSource(): String = feature?.let {
        when (it) {
            UnlockFeature.IMAGE -> getImageType()
            UnlockFeature.WATERMARK -> "watermark"
            UnlockFeature.PALETTE -> "palette_creation"
            else -> "image"
        }
    } ?: "image"

    //region values getters
    fun getTitle() = titleLiveData

    fun getBuyText() = buyTextLiveData

    fun getCloseEvent() = closeLiveData

    fun getErrorEvent() = errorLiveData

    fun getFeatureImage() = featureImageLiveData

    /**
     * Reads the stored lifetime product id synchronously with get().
     */
    fun getLifetimeProduct(): String = prefsRepository.getLifetimeInappId().get()

    fun getRewardEvent() = rewardLiveData

    fun getPurchaseEvent2() = purchaseLiveData

    fun getMessageId() = messageIdLiveData

    /**
     * True only when the lifetime purchase is enabled and the free trial has been used;
     * getPriceLabel branches on it.
     */
    fun isTrialUsedWithLifetime(): Boolean {
        return prefsRepository.isLifetimeInappEnabled().get() && prefsRepository.isFreeTrialUsed.get()
    }
    //endregion

    //region Workers
    fun onUnlockClicked() {
        // Starts the preview load at the size the performance checker picks, then fetches the
        // price separately; the two streams do not wait on each other, and a failed price lookup
        // only reaches Timber, leaving the title unset.
        loadPicture(performanceChecker.getImageSize())

        compositeDisposable.add(coinsRepository.getFeaturePrice(getPurchaseSource())
            .subscribeOn(Schedulers.io())
            .subscribe(UnlockSuccess(this), UnlockError))
    }
    //endregion

    fun getPriceLabel(): LiveData<Pair<String, Float>> {

        // The branch is chosen once per call; a later change to the trial or lifetime flags does
        // not switch a LiveData already returned.
        return if (isTrialUsedWithLifetime()) {
            // The label updates whenever either stored price changes; the pair from the ui.unlock
            // PriceCombiner is turned into a currency string by LifetimePriceMapper.
            LiveDataReactiveStreams.fromPublisher(
                Observable.combineLatest(
                    prefsRepository.lifetimeInappPrice.asObservable(),
                    prefsRepository.subscriptionPriceRxPref().asObservable(),
                    com.brivirel.coloring_book.ui.unlock.PriceCombiner
                )
                    .map(LifetimePriceMapper(this))
                    .toFlowable(BackpressureStrategy.LATEST))
        } else {
            // Otherwise a fixed "try for free" text, paired with the same 18f as the lifetime
            // branch.
            LiveDataReactiveStreams.fromPublisher(Flowable.just(resources.getString(R.string.try_for_free_upper_case) to 18f))
        }
    }

    /**
     * Both requests only post an event for the screen to act on; no coin or purchase logic runs
     * here.
     */
    fun onRewardRequested() {
        rewardTrigger.postValue(true)
    }

    fun onPurchaseRequested() {
        purchaseTrigger.postValue(true)
    }

    //region Stream steps
    /**
     * The artwork of the image to unlock, from the images repository.
     */
    private val toArtworkRequest = Function<String, MaybeSource<Image>> { imagesRepository.getImage(it) }

    /**
     * Whether the user has any coins.
     */
    private object VisibilityState : Function<Int, Boolean> {
        /**
         * A balance of 0 or below maps to false, 1 and up to true.
         */
        override fun apply(balance: Int) = balance > 0
    }

    /**
     * The message for the balance and the coins flag; 0 when the user is premium and needs no
     * unlock.
     */
    private class ModelCombiner(private val model: CoinsUnlockFeatureViewModel) : Function3<Boolean, Boolean, Boolean, Int> {
        /**
         * Checked in order, so premium wins over everything and the hasCoins flag over the
         * balance: with premium false, hasCoins false and balance 5 the message is
         * coins_unlock_message; at balance 0 it is coins_get_more_message.
         */
        override fun apply(hasBalance: Boolean, hasCoins: Boolean, premium: Boolean): Int = when {
            premium -> 0
            hasCoins -> R.string.coins_infinity
            hasBalance -> R.string.coins_unlock_message
            else -> R.string.coins_get_more_message
        }
    }

    /**
     * Shows the message; a premium user's screen closes.
     */
    private class ModelSubscriber(private val model: CoinsUnlockFeatureViewModel) : Consumer<Int> {
        override fun accept(messageId: Int) {
            // 0 is reserved for the premium case in ModelCombiner, so it closes the screen instead
            // of being posted as a message id.
            if (messageId == 0) model.logImpression() else model.messageIdTrigger.postValue(messageId)
        }
    }

    /**
     * The image stub shows while the artwork loads.
     */
    private class PictureLoadStart(private val model: CoinsUnlockFeatureViewModel) : Consumer<Subscription> {
        override fun accept(subscription: Subscription) {
            // Runs before the repository call, so the stub appears even if the image never
            // arrives.
            model.featureImageTrigger.postValue(model.performanceChecker.getImageStubResource() to null)
        }
    }

    /**
     * The artwork's request, fitted to the given size.
     */
    private class PictureLoadNext(private val model: CoinsUnlockFeatureViewModel, private val size: Int) : Function<Image, ArtworkModel> {
        /**
         * Both sides of the override get the same size, so the request is square.
         */
        override fun apply(image: Image): ArtworkModel = model.artworkRequests.buildImageRequest(image, true).override(size, size)
    }

    /**
     * Shows the artwork instead of the stub.
     */
    private class PictureLoadSuccess(private val model: CoinsUnlockFeatureViewModel) : Consumer<ArtworkModel> {
        override fun accept(request: ArtworkModel) {
            model.featureImageTrigger.postValue(null to request)
        }
    }

    /**
     * Load errors only reach Timber; the stub stays shown and rewardInProgress stays true.
     */
    private object PictureLoadFailure : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            Timber.e(e)
        }
    }

    /**
     * Hands the feature, the image id and the free flag to the caller's unlock.
     */
    private class UnlockWithRewardAction(
        private val model: CoinsUnlockFeatureViewModel,
        private val rewardAction: (UnlockFeature, String, Boolean) -> Unit
    ) : () -> Unit {
        override fun invoke() {
            // The image id and free flag are passed even for WATERMARK and PALETTE, where onIntent
            // may have left them "" and false.
            model.feature?.let { rewardAction(it, model.imageId, model.imageFree) }
        }
    }

    /**
     * Pairs the balance with the feature's price.
     */
    private object PriceCombiner : BiFunction<Int, FeaturePrice, Pair<Int, FeaturePrice>> {
        override fun apply(balance: Int, price: FeaturePrice) = balance to price
    }

    /**
     * The price to pay; a balance below it fails the purchase with IllegalStateException.
     */
    private class PurchaseStart(private val model: CoinsUnlockFeatureViewModel) : Function<Pair<Int, FeaturePrice>, Int> {
        override fun apply(balance: Pair<Int, FeaturePrice>): Int {
            val price = model.getPrice(balance)
            // With balance 30 and price 25 the check passes and 25 is returned; with 10 against 25
            // it throws, and handleError turns that into the error event.
            if (balance.first < price) throw IllegalStateException("Not enough coins: ${balance.first} < $price")
            return price
        }
    }

    /**
     * Takes the price from the bank.
     */
    private class PurchaseNext(private val model: CoinsUnlockFeatureViewModel) : Consumer<Int> {
        override fun accept(price: Int) {
            // Withdraws by depositing the negated price, for example deposit(-25).
            model.coinsBank.deposit(-price)
        }
    }

    private class PurchaseAfter(private val model: CoinsUnlockFeatureViewModel) : Consumer<Int> {
        override fun accept(price: Int) {
            // Runs after RewardCallback, so the withdrawal is logged only once the unlock action
            // has returned.
            Analytics.logEvent(AnalyticsEvent("Withdraw", "Unlock Feature Screen", model.getAnalyticsLabel(model.imageId)))
        }
    }

    /**
     * The coins are paid: the feature unlocks.
     */
    private class RewardCallback(private val action: () -> Unit) : Consumer<Int> {
        override fun accept(price: Int) {
            // The price argument is ignored; reaching here means the withdrawal has already run.
            action()
        }
    }

    private class PurchaseFailure(private val model: CoinsUnlockFeatureViewModel) : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            // Routes through handleError, so only IllegalStateException, such as the
            // not-enough-coins check, becomes the error event.
            model.handleError(e)
        }
    }

    /**
     * Shows the feature's price in coins as the title.
     */
    private class UnlockSuccess(private val model: CoinsUnlockFeatureViewModel) : Consumer<FeaturePrice> {
        override fun accept(price: FeaturePrice) {
            // price.price is passed as the format argument of coins_price; the title is posted
            // from the io thread.
            model.titleTrigger.postValue(model.resources.getString(R.string.coins_price, price.price))
        }
    }

    private object UnlockError : Consumer<Throwable> {
        override fun accept(e: Throwable) {
            Timber.e(e)
        }
    }

    /**
     * The lifetime price as the label of the purchase button.
     */
    private class LifetimePriceMapper(private val model: CoinsUnlockFeatureViewModel) : Function<android.util.Pair<Double, String>, Pair<String, Float>> {
        /**
         * Only the Double lifetime price is formatted; the String half of the pair is dropped.
         */
        override fun apply(prices: android.util.Pair<Double, String>): Pair<String, Float> = model.currencyFormat.format(prices.first) to 18f
    }
    //endregion
}
