package com.brivirel.android.transaction.manager.net.data

/**
 * The billing server's answer: error 0 means data holds the verification, hash ties it to the request.
 */
data class ServerResult(
    val data: ServerPurchaseVerificationResult,
    val hash: String,
    val error: Int
)
