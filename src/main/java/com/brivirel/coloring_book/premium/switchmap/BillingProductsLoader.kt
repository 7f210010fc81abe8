/*
 * Fetches subscription and in-app product details from BillingManager and caches their prices,
 * currency and trial data in AppPreferences. updateProducts builds the id lists and subscribes on
 * the io scheduler. In the success callback, each subscription period is mapped to its id through
 * productIdsByPeriod and matched against the returned items, and prices are written via storePrice
 * and priceAmount. Lifetime and no-ads prices come from the result's skuDetails list, and then
 * hasUpdatedPrices is set. Errors only reach throwableLogger, so a failed request leaves every
 * stored value as it was.
 */
package com.brivirel.coloring_book.premium.switchmap

import com.android.billingclient.api.SkuDetails
import com.brivirel.android.Platforms
import com.brivirel.coloring_book.limited_offer.LtoBehavior
import com.brivirel.coloring_book.ui.premium.SubscriptionPeriod
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.sos.billing.BillingManager
import com.brivirel.sos.billing.PlacementInfo
import com.brivirel.sos.billing.ProductIds
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class BillingProductsLoader(
    private val billingManager: BillingManager,
    private val prefsRepository: AppPreferences
) {
    /**
     * The source string is only logged. Disposing the returned handle before the result arrives
     * skips every preference write in the callback.
     */
    fun updateProducts(source: String): Disposable {
        // The map is built before the request, so it reflects the LTO setting at call time:
        // discount periods are in it only when ltoBehavior is not None, although both discount ids
        // are always requested below.
        val productIds = productIdsByPeriod()
        timber.log.Timber.d("updateProducts: $source")

        val subscriptions = listOf(
            Platforms.getConfigValue("subs_id_week"),
            Platforms.getConfigValue("subs_id_month"),
            Platforms.getConfigValue("subs_is_year"),
            prefsRepository.oneMonthIdDiscount.get(),
            prefsRepository.oneYearIdDiscount.get()
        )
        val inapp = listOf(prefsRepository.lifetimeInappId.get(), prefsRepository.noAdsInappProductId.get())

        return billingManager.getProductDetails(
            ProductIds(
                subscriptions,
                inapp
            ), PlacementInfo("Default", "Default")
        )
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe({ productsResult ->
                timber.log.Timber.d("updateProducts inAppProductsDetails: ${productsResult.skuDetails?.toTypedArray()
                    .contentToString()}, " +
                        "subscriptionsDetails: ${productsResult.items?.toTypedArray().contentToString()}")

                productsResult?.let {
                    // A period whose id has no matching item keeps its previously stored price.
                    for ((period, productId) in productIds) {
                        it.items.orEmpty()
                            .firstOrNull { skuItem -> skuItem.skuDetails.sku == productId }
                            ?.run {
                                storePrice(skuDetails, period)
                            }
                    }
                }

                val inappProductId = prefsRepository.lifetimeInappId.get()
                val lifetimeDetails =
                    productsResult.skuDetails?.firstOrNull { sku -> sku.sku == inappProductId }
                // When the lifetime id is absent from the result, the stored lifetime price is
                // left unchanged.
                if (lifetimeDetails != null) {
                    prefsRepository.lifetimeInappPrice.set(
                        priceAmount(
                            lifetimeDetails
                        )
                    )
                }
                // The no-ads in-app's price, which the no-ads screen shows.
                productsResult.skuDetails?.firstOrNull { it.sku == prefsRepository.noAdsInappProductId.get() }
                    ?.let { prefsRepository.noAdsInAppPrice().set(priceAmount(it)) }
                // Set after every successful response, even one in which no product matched.
                prefsRepository.hasUpdatedPrices().set(true)
                timber.log.Timber.d("hasUpdatedPrices true")


                // The trial item is looked up by trialSubscriptionId, which with the fixed WEEK
                // trial type is the "subs_id_week" config id.
                val skuItem =
                    productsResult.items.orEmpty()
                        .firstOrNull { it.skuDetails.sku == PremiumStatusManager.trialSubscriptionId }
                skuItem?.run {
                    prefsRepository.isFreeTrialUsed.set(eligible)
                    // A freeTrialPeriod such as "P1W" becomes 7 days via periodToDays; a null
                    // period resets the stored trial length to 0.
                    prefsRepository.freeTrialDays.set(if (skuDetails.freeTrialPeriod != null) {
                        periodToDays(skuDetails.freeTrialPeriod)
                    } else {
                        0
                    })
                }
            }, throwableLogger)
    }

    /**
     * Converts an ISO-8601 period to days by adding it to today's date, so month and year units
     * depend on the current date: "P1M" counted from 1 February of a non-leap year gives 28, from
     * 1 March gives 31. A malformed string makes Period.parse throw.
     */
    fun periodToDays(skuDetailsPeriod: String): Int {
        val period = org.threeten.bp.Period.parse(skuDetailsPeriod)
        val now = org.threeten.bp.LocalDate.now()
        val dateRange = now.plus(period)
        return org.threeten.bp.temporal.ChronoUnit.DAYS.between(now, dateRange).toInt()
    }

    // Price in micros, divided in double precision
    private fun priceAmount(skuDetails: SkuDetails): Double = skuDetails.priceAmountMicros / 1_000_000.0

    /**
     * The price is written only when the SKU has a display price. The shared subscriptionCurrency
     * is overwritten on each call, so it ends up holding the currency of whichever period the
     * HashMap iteration visits last.
     */
    private fun storePrice(skuDetails: SkuDetails, subscription: SubscriptionPeriod) {
        val targetPrefs = when (subscription) {
            SubscriptionPeriod.Week -> prefsRepository.subscriptionOneWeekPrice
            SubscriptionPeriod.Month -> prefsRepository.subscriptionOneMonthPrice
            SubscriptionPeriod.Year -> prefsRepository.subscriptionOneYearPrice
            SubscriptionPeriod.DiscountYear -> prefsRepository.subsYearDiscountPrice
            SubscriptionPeriod.DiscountMonth -> prefsRepository.subsMonthDiscountPrice
        }
        if (skuDetails.price != null) {
            targetPrefs.set(priceAmount(skuDetails))
        }
        prefsRepository.subscriptionCurrency.set(skuDetails.priceCurrencyCode)
    }

    private object throwableLogger: Consumer<Throwable> {
        override fun accept(t: Throwable) {
            timber.log.Timber.e(t)
        }
    }

    private fun productIdsByPeriod(): MutableMap<SubscriptionPeriod, String> {
        val subscriptionIds =
            hashMapOf<SubscriptionPeriod, String>()
        subscriptionIds[SubscriptionPeriod.Week] = Platforms.getConfigValue("subs_id_week") as String
        subscriptionIds[SubscriptionPeriod.Month] =
            Platforms.getConfigValue("subs_id_month") as String
        subscriptionIds[SubscriptionPeriod.Year] = Platforms.getConfigValue("subs_is_year") as String
        // Any LTO behavior other than None adds the two discount periods, so their prices are
        // refreshed alongside the regular ones.
        if (prefsRepository.ltoBehavior.get() != LtoBehavior.None) {
            subscriptionIds[SubscriptionPeriod.DiscountYear] =
                prefsRepository.oneYearIdDiscount.get()
            subscriptionIds[SubscriptionPeriod.DiscountMonth] =
                prefsRepository.oneMonthIdDiscount.get()
        }
        return subscriptionIds
    }
}
