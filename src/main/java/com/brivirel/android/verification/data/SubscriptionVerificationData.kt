/*
 * Subscription data: the buy time plus the trial flag, expiration time and subscription status.
 */
package com.brivirel.android.verification.data

data class SubscriptionVerificationData(
    override val buyTime: Long,
    val isTrial: Boolean,
    val expirationTime: Long,
    val subscriptionStatus: SubscriptionStatus
) : VerificationData
