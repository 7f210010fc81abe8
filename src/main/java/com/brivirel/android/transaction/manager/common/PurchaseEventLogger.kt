/*
 * Sends fixed-name analytics events for purchase verification and submission outcomes, each
 * through one Analytics.track call with at most one parameter.
 */
package com.brivirel.android.transaction.manager.common

import com.brivirel.android.analytics.Analytics
import com.brivirel.android.analytics.AnalyticsEvent

internal object PurchaseEventLogger {

    fun trackWrongHash() {
        Analytics.track(AnalyticsEvent("tm_verify_response_wrong_hash"))
    }

    fun trackResponseError(responseCode: Int) {
        // The code is sent as its decimal string, so 404 becomes "404".
        Analytics.track(AnalyticsEvent("tm_verify_response_error",
                mapOf("responseCode" to responseCode.toString())
        ))
    }

    fun trackRemovePurchase(productId: String) {
        Analytics.track(AnalyticsEvent("tm_remove_exist_purchase",
                mapOf("productId" to productId)
        ))
    }

    fun trackSendPurchasesError(responseCode: Int) {
        Analytics.track(AnalyticsEvent("tm_send_purchases_response_error",
                mapOf("responseCode" to responseCode.toString())
        ))
    }

}
