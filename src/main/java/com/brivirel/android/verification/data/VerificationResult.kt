package com.brivirel.android.verification.data

/**
 * The overall status of a verification and, when the server answered, what it said of each purchase.
 */
data class VerificationResult(
    val status: Status,
    val purchasesVerification: PurchasesVerification?
)
