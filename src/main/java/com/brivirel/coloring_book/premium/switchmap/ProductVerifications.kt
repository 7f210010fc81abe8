/*
 * Decides which purchases in a verification result grant premium, no-ads and
 * discounted-subscription access, and exposes each as a has-check. Every lazy field is null unless
 * the overall status is VALID or CANNOT_VERIFY. Otherwise it runs one finder over
 * purchasesVerification, matching product ids read from AppPreferences on first access. All
 * finders share isEntitled, so a purchase that cannot be verified counts as owned. Because the
 * fields are lazy, each is computed once per instance, and later preference changes are not seen.
 */
package com.brivirel.coloring_book.premium.switchmap

import com.brivirel.android.verification.data.InAppVerification
import com.brivirel.android.verification.data.Status
import com.brivirel.android.verification.data.SubscriptionVerification
import com.brivirel.android.verification.data.Verification
import com.brivirel.android.verification.data.VerificationResult
import com.brivirel.android.verification.result.BaseVerification
import com.brivirel.coloring_book.utils.prefs.AppPreferences

class ProductVerifications(
    verificationResult: VerificationResult,
    private val prefsRepository: AppPreferences
) : BaseVerification(verificationResult) {

    /**
     * A subscription takes precedence over the lifetime in-app here; see findPremiumVerification.
     */
    private val premiumVerification by lazy {
        when (verificationResult.status) {
            Status.VALID, Status.CANNOT_VERIFY -> verificationResult.findPremiumVerification()
            else -> null
        }
    }

    private val premiumSubscriptionVerification by lazy {
        when (verificationResult.status) {
            Status.VALID, Status.CANNOT_VERIFY -> verificationResult.findPremiumSubscription()
            else -> null
        }
    }

    private val premiumInappVerification by lazy {
        when (verificationResult.status) {
            Status.VALID, Status.CANNOT_VERIFY -> verificationResult.findPremiumInapp()
            else -> null
        }
    }

    /**
     * Looks up the in-app whose id equals noAdsInappProductId, through findLtoVerification.
     */
    private val noAdsVerification by lazy {
        when (verificationResult.status) {
            Status.VALID, Status.CANNOT_VERIFY -> verificationResult.findLtoVerification()
            else -> null
        }
    }

    /**
     * Looks up the discounted one-month or one-year subscription, through
     * findSubscriptionVerification.
     */
    private val ltoVerification by lazy {
        when (verificationResult.status) {
            Status.VALID, Status.CANNOT_VERIFY -> verificationResult.findSubscriptionVerification()
            else -> null
        }
    }

    fun hasPremiumInapp() = premiumInappVerification != null

    fun hasLtoVerification() = ltoVerification != null

    fun hasNoAdsVerification() = noAdsVerification != null

    override fun hasPremiumVerification() = premiumVerification != null

    fun hasPremiumSubscription() = premiumSubscriptionVerification != null

    private fun VerificationResult.findPremiumInapp(): InAppVerification? {
        return purchasesVerification?.inapps
            ?.filter {
                // The id is read from preferences once per element. A null purchasesVerification
                // or inapps list yields null.
                it.productId == prefsRepository.lifetimeInappId.get()
            }
            ?.firstOrNull(::isEntitled)
    }

    private fun VerificationResult.findSubscriptionVerification(): Verification? {
        val oneMonth = purchasesVerification?.subscriptions
            ?.filter {
                it.productId == prefsRepository.oneMonthIdDiscount.get()
            }
            ?.firstOrNull(::isEntitled)
        val oneYear = purchasesVerification?.subscriptions
            ?.filter {
                it.productId == prefsRepository.oneYearIdDiscount.get()
            }
            ?.firstOrNull(::isEntitled)
        // Monthly wins: if both discounted products are entitled, the one-month verification is
        // returned.
        return oneMonth ?: oneYear
    }

    private fun VerificationResult.findLtoVerification(): Verification? {
        return purchasesVerification?.inapps
            ?.filter {
                it.productId == prefsRepository.noAdsInappProductId.get()
            }
            ?.firstOrNull(::isEntitled)
    }

    private fun VerificationResult.findPremiumVerification(): Verification? {
        return findPremiumSubscription() ?: findPremiumInapp()
    }

    /**
     * Matches any subscription regardless of product id, so any entitled subscription counts as
     * premium.
     */
    private fun VerificationResult.findPremiumSubscription(): SubscriptionVerification? {
        return purchasesVerification?.subscriptions
            ?.firstOrNull(::isEntitled)
    }

    /**
     * && binds tighter than ||, so VALID also needs isActive, while CANNOT_VERIFY passes even when
     * inactive. For example, VALID with isActive false gives false.
     */
    private fun isEntitled(verification: Verification): Boolean {
        return verification.validationStatus == Status.VALID && verification.isActive ||
                verification.validationStatus == Status.CANNOT_VERIFY
    }
}
