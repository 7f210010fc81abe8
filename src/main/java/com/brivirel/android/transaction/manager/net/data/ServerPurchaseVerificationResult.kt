package com.brivirel.android.transaction.manager.net.data

/**
 * The billing server's verification of the purchases it was sent, and when to ask again.
 */
data class ServerPurchaseVerificationResult(
    val subscriptions: List<ServerSubscriptionVerification>?,
    val inapps: List<ServerInAppVerification>?,
    val nextCheckTime: Long?
)
