/*
 * Backs the lifetime-purchase offer screen by exposing the pager slides, the lifetime and trial
 * product ids, the auto-renew text and several LiveData streams built from preference observables.
 * The limited-offer flag, the trial-used flag and the lifetime price with its currency each become
 * a Flowable with LATEST backpressure, wrapped by LiveDataReactiveStreams. Each of these is built
 * once on first access and cached in a nullable field. The slides LiveData emits only after
 * loadSlides is called, and acknowledgeOffer records that the promotion was shown.
 */
package com.brivirel.coloring_book.ui.premium.lifetime

import android.content.res.Resources
import android.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import com.brivirel.coloring_book.data.model.config.FreeTrialType
import com.brivirel.coloring_book.limited_offer.LtoBehavior
import com.brivirel.coloring_book.k.network.NetworkConnectivity
import com.brivirel.coloring_book.premium.switchmap.PremiumStatusManager
import com.brivirel.coloring_book.ui.common.PurchaseViewModel
import com.brivirel.coloring_book.ui.common.SingleLiveEvent
import com.brivirel.coloring_book.ui.premium.lifetime.slider.SlideConfig
import com.brivirel.coloring_book.utils.PriceFormatter
import com.brivirel.coloring_book.utils.SubscriptionPriceCalculator
import com.brivirel.coloring_book.utils.livedata.combineLatest
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.mandala.coloring.book.R
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class LifetimeViewModel
constructor(
    prefsRepository: AppPreferences,
    connectivity: NetworkConnectivity,
    private val resources: Resources
) : PurchaseViewModel(prefsRepository, connectivity) {
    // Written only by loadSlides; the public slides property exposes it read-only.
    private val slidesSource = SingleLiveEvent<List<SlideConfig>>()
    val slides: LiveData<List<SlideConfig>> = slidesSource

    private val trialFormatter = PriceFormatter(
        resources,
        SubscriptionPriceCalculator(prefsRepository),
        prefsRepository
    )

    // whether a limited-time offer is active
    private var ltoActiveData: LiveData<Boolean>? = null
    // Built lazily: the first read wraps the ltoBehavior preference stream, mapping every value
    // other than LtoBehavior.None to true, and later reads return that same LiveData.
    // LiveDataReactiveStreams keeps the subscription only while the LiveData has active observers.
    private val ltoActive: LiveData<Boolean>
        get() {
            if (ltoActiveData == null) {
                ltoActiveData = LiveDataReactiveStreams.fromPublisher(
                    prefsRepository.ltoBehavior
                        .asObservable()
                        .map { it != LtoBehavior.None }
                        .toFlowable(BackpressureStrategy.LATEST)
                )
            }
            return ltoActiveData!!
        }

    // trial status of user
    private var trialStatusData: LiveData<Boolean>? = null
    // Emits the isFreeTrialUsed preference, so true means the trial was already used; created on
    // first read and cached in trialStatusData.
    private val trialStatus: LiveData<Boolean>
        get() {
            if (trialStatusData == null) {
                trialStatusData = LiveDataReactiveStreams.fromPublisher(
                    prefsRepository.isFreeTrialUsed()
                        .asObservable()
                        .toFlowable(BackpressureStrategy.LATEST)
                )
            }
            return trialStatusData!!
        }

    // purchase price info
    private var priceInfo: LiveData<Pair<Double, String>>? = null

    val defaultProductId: String
        get() = prefsRepository.lifetimeInappId.get()

    val trialProductId: String
        get() = PremiumStatusManager.trialSubscriptionId

    // Fills then_auto_renews with the freeTrialDays count and a period phrase; the year, month and
    // week variants all take trialPeriod as their argument, and any other trial type leaves the
    // period empty.
    val autoRenewText: String
        get() {
            val days = prefsRepository.freeTrialDays.get()
            val period = when(PremiumStatusManager.trialType) {
                FreeTrialType.YEAR -> resources.getString(R.string.in_year, trialPeriod)
                FreeTrialType.MONTH -> resources.getString(R.string.in_month, trialPeriod)
                FreeTrialType.WEEK -> resources.getString(R.string.in_week, trialPeriod)
                else -> ""
            }
            return resources.getString(R.string.then_auto_renews, days, period)
        }

    val trialPeriod: String get() = trialFormatter.getWeekPriceText()

    /**
     * Publishes the slides shown in the offer pager
     */
    fun loadSlides() {
        slidesSource.setValue(listOf(
            SlideConfig(0, R.drawable.slider_image_all, R.string.slider_title_get_all),
            SlideConfig(1, R.drawable.slider_image_tools, R.string.slider_title_tools),
            SlideConfig(2, R.drawable.slider_image_mandala, R.string.slider_title_mandala)
        ))
    }

    // Creates a new combined LiveData on every read, pairing the latest trial-used flag as first
    // with the offer-active flag as second.
    val purchaseState: LiveData<kotlin.Pair<Boolean, Boolean>>
        get() = combineLatest(trialStatus, ltoActive) { trialStatus, ltoActive ->  kotlin.Pair(trialStatus, ltoActive) }

    // Observable.combineLatest emits nothing until both the lifetime price and the currency have
    // emitted once, then re-emits whenever either changes; for example a price of 9.99 followed by
    // a currency of USD yields Pair(9.99, "USD"). The result is cached, so later calls share one
    // LiveData.
    fun getPriceInfo(): LiveData<Pair<Double, String>> {
        if (priceInfo == null) {
            val price = prefsRepository.lifetimeInappPrice
                .asObservable()
            val currency = prefsRepository.subscriptionCurrency
                .asObservable()
            val combined = Observable.combineLatest(price, currency,
                BiFunction<Double, String, Pair<Double, String>> { first, second -> Pair(first, second) })
            priceInfo = LiveDataReactiveStreams.fromPublisher(combined.toFlowable(BackpressureStrategy.LATEST))
        }
        return priceInfo!!
    }

    // Sets the hasSubscriptionPromotionShown preference to true; nothing in this class sets it
    // back.
    fun acknowledgeOffer() {
        prefsRepository.hasSubscriptionPromotionShown().set(true)
    }
}
