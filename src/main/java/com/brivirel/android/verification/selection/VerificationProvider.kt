package com.brivirel.android.verification.selection

import com.brivirel.android.verification.data.Verification
import com.brivirel.android.verification.data.VerificationResult

/**
 * A component used to select one [Verification]
 * from a [VerificationResult].
 */
interface VerificationProvider {

    /**
     * Selects a particular purchase [Verification],
     * from a list of verified purchases.
     * @param productId an id of product to select,
     * optional.
     * @param verificationResult an object that contains all data about verification.
     * @return selected purchase [Verification] or `null`.
     */
    fun select(
        productId: String?,
        verificationResult: VerificationResult
    ): Verification?

}
