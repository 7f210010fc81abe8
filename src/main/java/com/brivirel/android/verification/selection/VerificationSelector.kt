/*
 * Picks one purchase verification. Subscriptions, sorted by buy time, are searched first for an
 * entry whose status is VALID or CANNOT_VERIFY, and in-app purchases are searched only if no
 * subscription matches. productId is ignored. The result is null when purchasesVerification is
 * null or neither list has a match.
 */
package com.brivirel.android.verification.selection

import com.brivirel.android.verification.data.Status
import com.brivirel.android.verification.data.Verification
import com.brivirel.android.verification.data.VerificationResult

/**
 * Default implementation of [VerificationProvider]
 * which selects the first valid or not verifiable
 * [Verification] in order of buy time.
 *
 * The product id is not used.
 *
 * Subscriptions are preferred and checked first.
 */
open class VerificationSelector : VerificationProvider {

    override fun select(
        productId: String?,
        verificationResult: VerificationResult
    ): Verification? {
        return selectBestVerification(verificationResult)
    }

    private fun selectBestVerification(result: VerificationResult): Verification? {
        // The elvis operator falls through to inapps both when subscriptions is null and when no
        // subscription matches.
        return result.purchasesVerification?.subscriptions
            ?.sortedWith(BuyTimeComparator())
            ?.firstOrNull { it.validationStatus == Status.VALID || it.validationStatus == Status.CANNOT_VERIFY }
            ?: result.purchasesVerification?.inapps
                ?.sortedWith(BuyTimeComparator())
                ?.firstOrNull { it.validationStatus == Status.VALID || it.validationStatus == Status.CANNOT_VERIFY }
    }

    private class BuyTimeComparator : Comparator<Verification> {
        override fun compare(first: Verification, second: Verification): Int {
            val data1 = first.data
            val data2 = second.data
            return when {
                // An entry with null data compares equal to any other entry; otherwise the earlier
                // buyTime sorts first, so the oldest matching purchase is picked.
                data1 == null || data2 == null -> 0
                data1.buyTime == data2.buyTime -> 0
                data1.buyTime < data2.buyTime -> -1
                else -> 1
            }
        }
    }
}
