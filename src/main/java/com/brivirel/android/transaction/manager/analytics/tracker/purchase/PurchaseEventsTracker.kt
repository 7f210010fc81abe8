package com.brivirel.android.transaction.manager.analytics.tracker.purchase

import com.brivirel.android.module.ModuleBuilder
import com.brivirel.android.transaction.manager.event.data.PurchaseEvent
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
fun interface PurchaseEventsTracker {

    /**
     * Receives the verification result together with the pending purchase event it is matched
     * against.
     */
    fun track(verificationResult: VerificationResult, purchaseEvent: PurchaseEvent)

    class NoOp : PurchaseEventsTracker {
        override fun track(verificationResult: VerificationResult, purchaseEvent: PurchaseEvent) {
            // no-op
        }
    }

    /**
     * Stub creator for ModuleBuilder. The NoOp tracker it returns ignores every call.
     */
    class NoOpTrackerFactory : ModuleBuilder.StubCreator {
        override fun create(): Any {
            return NoOp()
        }
    }
}
