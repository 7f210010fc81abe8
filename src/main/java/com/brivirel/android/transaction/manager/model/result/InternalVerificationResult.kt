/*
 * Verification outcome pairing a Status, CANNOT_VERIFY by default, with an optional server result
 * that defaults to null.
 */
package com.brivirel.android.transaction.manager.model.result

import com.brivirel.android.transaction.manager.net.data.ServerPurchaseVerificationResult
import com.brivirel.android.verification.data.Status

data class InternalVerificationResult(
    val status: Status = Status.CANNOT_VERIFY,
    val serverVerificationResult: ServerPurchaseVerificationResult? = null,
)
