/*
 * Holds back one purchase event until a verification result confirms the purchase, then reports
 * the two together to the purchase events tracker. savePendingPurchaseEvent stores the event in
 * TransactionPrefs. The subscription made at construction checks each result from
 * VerificationEventBus on an IO thread. Only one event is pending at a time: saving another
 * replaces it, and a tracked event is cleared so that it is reported only once.
 */
package com.brivirel.android.transaction.manager.verification

import android.annotation.SuppressLint
import com.brivirel.android.module.ModuleBuilder
import com.brivirel.android.module.ModuleType
import com.brivirel.android.transaction.manager.analytics.tracker.purchase.PurchaseEventsTracker
import com.brivirel.android.transaction.manager.event.data.PurchaseEvent
import com.brivirel.android.transaction.manager.common.TransactionPrefs
import com.brivirel.android.transaction.manager.config.VerificationEventBus
import com.brivirel.android.verification.data.InAppVerification
import com.brivirel.android.verification.data.Status
import com.brivirel.android.verification.data.SubscriptionVerification
import com.brivirel.android.verification.data.VerificationResult
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * A class that responsible to receive events about verification results and trigger related analytics
 */
@SuppressLint("CheckResult")
internal class PurchaseVerificationTracker(private val prefs: TransactionPrefs) {

    /**
     * Built through ModuleBuilder from a class named by string, depending on the Analytics module,
     * with the no-op factory from PurchaseEventsTracker as the stub; renaming the implementation
     * class means updating this string.
     */
    private val purchaseEventsTracker: PurchaseEventsTracker = ModuleBuilder()
        .dependsOnModule(ModuleType.Analytics)
        .withImplementation("com.brivirel.android.transaction.manager.analytics.tracker.purchase.PurchaseEventsTrackerImpl")
        .withStubCreator(PurchaseEventsTracker.NoOpTrackerFactory())
        .create() as PurchaseEventsTracker

    /**
     * The subscription is never disposed, so it lasts as long as the bus emits, and results are
     * handled on the IO scheduler rather than on the emitting thread.
     */
    init {
        VerificationEventBus.asObservable()
            .observeOn(Schedulers.io())
            .subscribe(ConsumerAdapter(::onVerificationResultChanged))
    }

    fun savePendingPurchaseEvent(event: PurchaseEvent) {
        Timber.tag("TransactionManager").d("Prepare to track purchase events: screenId = ${event.screenId}, source = ${event.source}");
        prefs.nonTrackedPurchaseEvent = event
    }

    private fun onVerificationResultChanged(verificationResult: VerificationResult) {
        // When no event is pending, results are ignored; an event rejected by the check below
        // stays pending for the next result.
        prefs.nonTrackedPurchaseEvent?.let { purchaseEvent ->
            if (isPurchaseEventValid(purchaseEvent, verificationResult)) {
                // The pending event is cleared before tracking, so a later result cannot report it
                // a second time.
                prefs.nonTrackedPurchaseEvent = null
                purchaseEventsTracker.track(verificationResult, purchaseEvent)
            }
        }
    }

    private fun isPurchaseEventValid(
        purchaseEvent: PurchaseEvent,
        verificationResult: VerificationResult
    ): Boolean {
        // invalid purchase
        if (verificationResult.status != Status.VALID) {
            Timber.tag("TransactionManager").d("Tracking of purchase events is canceled: cant verify purchase")
            return false
        }

        val purchaseEventProductId = purchaseEvent.productId

        val verifiedProductId: InAppVerification? = verificationResult
            .purchasesVerification
            ?.inapps
            ?.find { it.productId == purchaseEventProductId }

        // subscription to verify
        val subscriptionToVerify: SubscriptionVerification? = verificationResult
            .purchasesVerification
            ?.subscriptions
            ?.find { it.productId == purchaseEventProductId }

        // product id of purchase is not related with verified purchases
        if (verificationResult.purchasesVerification != null && verifiedProductId == null && subscriptionToVerify == null) {
            Timber.tag("TransactionManager")
                .d("Tracking of purchase events is canceled: saved product id is not equal to verified product ids")
            return false
        }

        val inappVerification = verifiedProductId?.validationStatus == Status.VALID
        val subscriptionVerification = subscriptionToVerify?.validationStatus == Status.VALID

        // verification is not valid
        return if (inappVerification || subscriptionVerification) {
            true
        } else {
            Timber.tag("TransactionManager")
                .d("Tracking of purchase events is canceled: verification status is not valid")
            false
        }
    }

}
