/*
 * The server's verdict on one subscription product; data, when set, adds trial, expiry and status
 * details.
 */
package com.brivirel.android.transaction.manager.net.data

data class ServerSubscriptionVerification(
    override val productId: String,
    override val validationStatus: ServerValidationStatus,
    override val remove: Boolean = false,
    override val data: ServerSubscriptionVerificationData? = null
) : ServerVerification
