/*
 * Derives a readable purchase status, such as "Trial", "Paid Monthly" or "Canceled Paid", from
 * each valid verification result and stores it in platform preferences along with the selected
 * product id. init must run first, because both preference handles are created lazily from the
 * stored context. The new status depends on the selected verification and on the previously saved
 * status, so an expiry keeps track of whether the user was on a trial, on a paid plan or never
 * paid.
 */
package com.brivirel.android.transaction.manager.analytics.tracker.preferences

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.Keep
import com.brivirel.android.common.prefs.PlatformPreferences
import com.brivirel.android.verification.data.InAppVerification
import com.brivirel.android.verification.data.Period
import com.brivirel.android.verification.data.Status
import com.brivirel.android.verification.data.SubscriptionVerification
import com.brivirel.android.verification.data.VerificationResult
import com.brivirel.android.verification.selection.VerificationProvider
import timber.log.Timber

@Keep
internal class AnalyticsPrefsTrackerImpl : StatusTracker {

    private lateinit var verificationToTrackSelector: VerificationProvider
    private lateinit var context: Context

    /**
     * Holds the product id selected last time; it is passed back to the selector and overwritten
     * with each new selection.
     */
    private val preferenceProductId by lazy {
        PlatformPreferences.getInstance(context).firstValue
    }

    private val preferenceStatus by lazy {
        PlatformPreferences.getInstance(context).getThirdValue("Free")
    }

    override fun init(context: Context, verificationToTrackSelector: VerificationProvider) {
        this.context = context
        this.verificationToTrackSelector = verificationToTrackSelector
    }

    @SuppressLint("BinaryOperationInTimber")
    override fun updateStatus(verificationResult: VerificationResult) {
        // Results that are not VALID leave both preferences untouched.
        if (verificationResult.status != Status.VALID) {
            return
        }

        var status: String? = null

        val verification = verificationToTrackSelector.select(
            preferenceProductId.get(),
            verificationResult
        )?.also {
            preferenceProductId.set(it.productId)
            // The when has no else branch, so a verification of any other type leaves status null
            // and nothing is saved.
            when (it) {
                is SubscriptionVerification -> {
                    status = updateSubscriptionStatus(it)
                }
                is InAppVerification -> {
                    status = updateInAppStatus(it)
                }
            }
        } ?: run {
            status = updateStatusWithoutVerification()
        }

        status?.let {
            Timber.tag("TransactionManager")
                .d("AnalyticsPrefsTrackerImpl: save new status: $it, previous: ${preferenceStatus.get()} for verification: $verification")
            preferenceStatus.set(it)
        } ?: run {
            Timber.tag("TransactionManager")
                .d("AnalyticsPrefsTrackerImpl: no need to save new subscription status previous: ${preferenceStatus.get()} for verification: $verification")
        }
    }

    private fun updateSubscriptionStatus(verification: SubscriptionVerification) =
        if (!verification.isActive && verification.validationStatus != Status.CANNOT_VERIFY) {
            updateExpiredPurchase()
        } else {
            updateActiveSubscriptionStatus(verification)
        }


    private fun updateInAppStatus(verification: InAppVerification): String {
        return if (!verification.isActive && verification.validationStatus != Status.CANNOT_VERIFY) {
            updateExpiredPurchase()
        } else {
            "Paid In App"
        }
    }

    private fun updateStatusWithoutVerification(): String {
        // With no matching verification, a user whose stored status was Free or Unknown stays
        // Free; any other user is moved to a canceled status.
        return if (preferenceStatus.get() != "Free" && preferenceStatus.get() != "Unknown") {
            handleExpiredState()
        } else {
            "Free"
        }
    }

    /**
     * For example, a stored "Free" with an expired purchase gives "Canceled", while a stored "Paid
     * Monthly" goes through handleExpiredState and gives "Canceled Paid".
     */
    private fun updateExpiredPurchase(): String {
        return if (preferenceStatus.get() != "Free" && preferenceStatus.get() != "Unknown") {
            handleExpiredState()
        } else {
            "Canceled"
        }
    }

    /**
     * Keeps trial history apart from paid history: "Trial" becomes "Canceled Trial", canceled
     * values stay as they are, and any other value, such as "Paid Weekly" or "Paid In App",
     * becomes "Canceled Paid".
     */
    private fun handleExpiredState() = when {
        preferenceStatus.get() == "Trial" -> {
            "Canceled Trial"
        }
        preferenceStatus.get() == "Canceled Trial" -> {
            "Canceled Trial"
        }
        preferenceStatus.get() == "Canceled Paid" -> {
            "Canceled Paid"
        }
        preferenceStatus.get() == "Canceled" -> {
            "Canceled"
        }
        else -> {
            "Canceled Paid"
        }
    }

    private fun updateActiveSubscriptionStatus(verification: SubscriptionVerification): String {
        return when {
            // A trial flag takes precedence over the product period; when neither is present, the
            // status is plain "Paid".
            verification.data?.isTrial == true -> {
                "Trial"
            }

            verification.productDetails?.period != null -> {
                when (verification.productDetails!!.period!!) {
                    Period.Week -> {
                        "Paid Weekly"
                    }

                    Period.Month -> {
                        "Paid Monthly"
                    }

                    Period.MonthX3 -> {
                        "Paid Quarterly"
                    }

                    Period.MonthX6 -> {
                        "Paid Semi Annually"
                    }

                    Period.Year -> {
                        "Paid Annually"
                    }
                }
            }

            else -> {
                "Paid"
            }
        }
    }
}
