package com.brivirel.android.transaction.manager.net.data

import java.security.MessageDigest

/**
 * One request to the billing server. The server answers with the hash of the request id, which
 * ties its answer to this request.
 */
data class ServerVerificationRequestData(
    val purchases: List<ServerPurchase>,
    val deviceData: ServerDeviceData,
    val requestId: String
) {
    val hash: String
        get() = MessageDigest.getInstance("SHA-256").digest(requestId.toByteArray())
            .joinToString("") { "%02x".format(it) }
}
