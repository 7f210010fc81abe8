/*
 * Singleton that receives purchase verification results and turns them into cached premium flags
 * in AppPreferences. onVerified reads the flags through ProductVerifications and writes them on
 * the io scheduler via updateSubscriptionFlags. At the same time it asks BillingProductsLoader to
 * refresh prices, so the two updates have no fixed order. updatePremiumStatus forwards only a real
 * change to setPremium, which keeps the preference and HelpMoreManager in step.
 */
package com.brivirel.coloring_book.premium.switchmap

import android.annotation.SuppressLint
import com.brivirel.android.Platforms
import com.brivirel.android.verification.VerificationListener
import com.brivirel.android.verification.data.VerificationResult
import com.brivirel.coloring_book.Injection
import com.brivirel.coloring_book.data.model.config.FreeTrialType
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import io.reactivex.Completable

object PremiumStatusManager : VerificationListener {

    private val prefsRepository: AppPreferences = Injection.get().providePreferences()

    /**
     * Created on first access, which is the first onVerified call.
     */
    private val billingProductsLoader: BillingProductsLoader by lazy {
        Injection.get().createTrackingHandler()
    }

    /**
     * Fixed to WEEK, so trialSubscriptionId resolves to the "subs_id_week" config value and the
     * other branches are not reached.
     */
    val trialType: FreeTrialType = FreeTrialType.WEEK

    val trialSubscriptionId: String
        get() = when (trialType) {
            FreeTrialType.WEEK -> Platforms.getConfigValue("subs_id_week")
            FreeTrialType.MONTH -> Platforms.getConfigValue("subs_id_month")
            FreeTrialType.YEAR -> Platforms.getConfigValue("subs_is_year")
            else -> Platforms.getConfigValue("subs_is_year") as String
        }

    init {
        init()
    }

    override fun onVerified(verificationResult: VerificationResult) {
        // All five flags are computed here on the caller's thread; only the preference writes are
        // moved to the io scheduler.
        val verifications = ProductVerifications(verificationResult, prefsRepository)

        val isPremium = verifications.hasPremiumVerification()
        val hasNoAds = verifications.hasNoAdsVerification()
        val hasLto = verifications.hasLtoVerification()
        val hasLifetime = verifications.hasPremiumInapp()
        val hasSubscriptionPremium = verifications.hasPremiumSubscription()

        val obs: Completable = Completable.fromAction {
            updateSubscriptionFlags(isPremium, hasNoAds, hasLto, hasLifetime, hasSubscriptionPremium)
        }
        obs.subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe()

        billingProductsLoader.updateProducts("PremiumStatusManager")
    }

    private fun updatePremiumStatus(newPremiumStatus: Boolean) {
        timber.log.Timber.d("newPremiumStatus $newPremiumStatus")
        val oldPremiumStatus = prefsRepository.isPremium.get()
        timber.log.Timber.d("oldPremiumStatus $oldPremiumStatus")

        // Comparing with the stored value means HelpMoreManager is notified only on a real change;
        // repeated verifications of an unchanged status make no call.
        if (newPremiumStatus == oldPremiumStatus)
            return

        setPremium(newPremiumStatus)
        timber.log.Timber.d("setPremium $newPremiumStatus")
    }

    @SuppressLint("CheckResult")
    private fun init() {
    }

    /**
     * Writes the preference before notifying HelpMoreManager, so both hold the same value once
     * this returns.
     */
    private fun setPremium(value: Boolean) {
        prefsRepository.isPremium.set(value)

        com.brivirel.helpmorelib.HelpMoreManager.setPremium(value)
        timber.log.Timber.d("Premium status changed to $value")
    }

    private fun updateSubscriptionFlags(
        premium: Boolean,
        hasNoAds: Boolean?,
        hasLto: Boolean?,
        hasLifetime: Boolean?,
        hasSubscriptionPremium: Boolean?
    ) {
        // A null flag leaves its stored preference untouched, while premium is non-null and always
        // goes through updatePremiumStatus.
        hasNoAds?.let { prefsRepository.hasNoAdsInapp().set(it) }
        hasLto?.let { prefsRepository.isLtoBought.set(it) }
        hasLifetime?.let { prefsRepository.hasLifetimeInapp().set(it) }
        hasSubscriptionPremium?.let { prefsRepository.hasSubscriptionPremium().set(it) }

        updatePremiumStatus(premium)
    }
}
