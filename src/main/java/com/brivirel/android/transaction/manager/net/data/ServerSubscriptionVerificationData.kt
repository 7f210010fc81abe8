/*
 * Server subscription data: the shared active and buyTime fields, plus the trial flag, expiration
 * time and status.
 */
package com.brivirel.android.transaction.manager.net.data

data class ServerSubscriptionVerificationData(
    override val active: Boolean,
    override val buyTime: Long,
    val isTrial: Boolean,
    val expirationTime: Long,
    val subscriptionStatus: ServerSubscriptionStatus
) : ServerVerificationData
