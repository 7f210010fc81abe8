/*
 * Domain form of a purchase; it has the same fields as PurchaseDataDbo minus the id, status and
 * active flag.
 */
package com.brivirel.android.transaction.manager.model.result

data class PurchaseData(
    val type: PurchaseType,
    val purchaseToken: String?,
    val orderId: String?,
    val productId: String,
    val bundleId: String?,
    val developerPayload: String?,
    val sdkVersion: String?,
    val existOnGoogle: Boolean
)
