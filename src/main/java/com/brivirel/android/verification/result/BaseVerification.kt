/*
 * Abstract base built from a VerificationResult; subclasses decide whether premium verification is
 * present.
 */
package com.brivirel.android.verification.result

import com.brivirel.android.verification.data.VerificationResult

abstract class BaseVerification(
    verificationResult: VerificationResult
) {
    abstract fun hasPremiumVerification(): Boolean
}
