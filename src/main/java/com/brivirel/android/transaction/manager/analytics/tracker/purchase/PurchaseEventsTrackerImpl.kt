/*
 * Turns a verification result and the pending purchase event into analytics events sent through
 * BrivirelSdk.logEvent. track finds the purchased product among the verified in-app purchases and
 * subscriptions, logs a checkout event with that product's price and currency, and for a
 * subscription match hands over to trackSubscription. trackSubscription then logs either a
 * trial-start or a subscription-purchased event. If no verified product with details matches,
 * nothing is logged.
 */
package com.brivirel.android.transaction.manager.analytics.tracker.purchase

import androidx.annotation.Keep

import com.brivirel.android.BrivirelSdk
import com.brivirel.android.event.commerce.CheckoutCompleteEvent
import com.brivirel.android.event.commerce.SubscriptionPurchasedEvent
import com.brivirel.android.event.commerce.TrialStartedEvent
import com.brivirel.android.transaction.manager.event.data.PurchaseEvent
import com.brivirel.android.verification.data.ProductDetails
import com.brivirel.android.verification.data.SubscriptionVerification
import com.brivirel.android.verification.data.VerificationResult

/**
 * Tracks purchase events:
 * - [CheckoutCompleteEvent] for all successfully verified purchases
 * - [TrialStartedEvent] on starting trial subscription
 * - [SubscriptionPurchasedEvent] on purchasing subscription
 *
 * @see [CheckoutCompleteEvent]
 * @see [TrialStartedEvent]
 * @see [SubscriptionPurchasedEvent]
 */
@Keep
class PurchaseEventsTrackerImpl : PurchaseEventsTracker {

    override fun track(verificationResult: VerificationResult, purchaseEvent: PurchaseEvent) {
        // Matching is by productId only, and only the first match in each list is used. The result
        // is null when purchasesVerification, the list or a match is missing.
        val inApp =
            verificationResult.purchasesVerification?.inapps?.firstOrNull { it.productId == purchaseEvent.productId }
        val subs =
            verificationResult.purchasesVerification?.subscriptions?.firstOrNull { it.productId == purchaseEvent.productId }
        (inApp ?: subs)?.productDetails?.let { product ->
            timber.log.Timber.tag("TransactionManager").d("PurchaseEventsTrackerImpl: track CheckoutCompleteEvent")
            // The checkout event is logged at most once per call. When both lists match the same
            // id, the in-app entry's details and id win. For example, with inApp null and subs
            // having details, the subscription's id, currency and price are used here, and the
            // subscription event below is logged as well, so a subscription purchase produces two
            // events.
            BrivirelSdk.logEvent(
                CheckoutCompleteEvent(
                    inApp?.productId ?: subs?.productId,
                    purchaseEvent.screenId,
                    purchaseEvent.source,
                    purchaseEvent.productName,
                    product.currency,
                    product.price
                )
            )
        }
        // Only a subscription match with productDetails goes further, so an in-app-only purchase
        // yields just the checkout event.
        subs?.productDetails?.let { product ->
            trackSubscription(
                verification = subs,
                details = product,
                purchaseEvent = purchaseEvent
            )
        }
    }

    private fun trackSubscription(
        verification: SubscriptionVerification,
        details: ProductDetails,
        purchaseEvent: PurchaseEvent
    ) {
        // A null data or a null isTrial counts as not a trial, so such a subscription is logged as
        // SubscriptionPurchasedEvent.
        val isTrial = verification.data?.isTrial == true
        if (isTrial) {
            timber.log.Timber.tag("TransactionManager").d("PurchaseEventsTrackerImpl: track TrialStartedEvent")
            BrivirelSdk.logEvent(
                TrialStartedEvent(
                    verification.productId,
                    purchaseEvent.screenId,
                    purchaseEvent.source,
                    purchaseEvent.productName,
                    details.currency,
                    details.price
                )
            )
        } else {
            timber.log.Timber.tag("TransactionManager").d("PurchaseEventsTrackerImpl: track SubscriptionPurchasedEvent")
            BrivirelSdk.logEvent(
                SubscriptionPurchasedEvent(
                    verification.productId,
                    purchaseEvent.screenId,
                    purchaseEvent.source,
                    purchaseEvent.productName,
                    details.currency,
                    details.price
                )
            )
        }
    }
}
