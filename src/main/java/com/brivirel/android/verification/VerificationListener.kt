package com.brivirel.android.verification

import com.brivirel.android.verification.data.VerificationResult

/**
 * A callback interface for receiving verification results.
 */
fun interface VerificationListener {
    /**
     * Declared as fun interface so callers can pass a lambda.
     */
    fun onVerified(result: VerificationResult)
}
