package com.brivirel.android.transaction.manager.net.data

/**
 * A purchase as it is sent to the billing server.
 */
data class ServerPurchase(
    val type: ServerPurchaseType,
    val purchaseToken: String?,
    val orderId: String?,
    val productId: String,
    val packageName: String?,
    val developerPayload: String?,
    val sdkVersion: String?,
    val existOnGoogle: Boolean
)
