package com.brivirel.android.transaction.manager.net.data

/**
 * What the billing server says of one purchased product. remove tells that the server dropped it.
 */
interface ServerVerification {
    val productId: String
    val validationStatus: ServerValidationStatus
    val remove: Boolean
    val data: ServerVerificationData?
}

interface ServerVerificationData {
    val active: Boolean
    val buyTime: Long
}
