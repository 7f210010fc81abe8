/*
 * The server's verdict on one in-app product; Kotlin callers may leave out remove and data.
 */
package com.brivirel.android.transaction.manager.net.data

data class ServerInAppVerification(
    override val productId: String,
    override val validationStatus: ServerValidationStatus,
    override val remove: Boolean = false,
    override val data: ServerInAppVerificationData? = null
) : ServerVerification
