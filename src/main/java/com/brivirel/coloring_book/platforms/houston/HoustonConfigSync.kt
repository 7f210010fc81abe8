/*
 * Copies each segment config from a Houston attribution into app preferences and keeps copying
 * later updates. onAttribution applies the current config at once, then subscribes to the
 * attribution's config stream so each emitted config takes the same writeSegmentPrefs path. Each
 * write maps fields onto preferences, passes any unlocked-features config to the unlock handlers,
 * and schedules a product reload through ConfigHandlerInitializer.
 */
package com.brivirel.coloring_book.platforms.houston

import android.text.TextUtils
import com.brivirel.android.houston.HoustonAttribution
import com.brivirel.coloring_book.unlock.remote.UnlockedFeatureToolHandler
import com.brivirel.coloring_book.unlock.remote.UnlockedFeaturesConfigHandler
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * Handler to sync houston config with app configs
 */
class HoustonConfigSync(
    private val prefsRepository: AppPreferences,
    private val unlockedFeatureToolHandler: UnlockedFeatureToolHandler,
    private val unlockedFeaturesConfigHandler: UnlockedFeaturesConfigHandler
) {

    /**
     * Replaced on each onAttribution call, so only the latest attribution's stream writes
     * preferences.
     */
    private var configSubscription: Disposable? = null
    private var attributionSubscription: Disposable? = null

    fun onAttribution(attribution: HoustonAttribution<HoustonSegmentConfig>) {
        attributionSubscription?.dispose()
        applyConfig(attribution.config)

        configSubscription?.dispose()
        configSubscription = attribution.observeConfig()
            .subscribe {
                applyConfig(it)
            }

        // Marks the stored track id as coming from Houston, then stores this attribution's id.
        prefsRepository.isLdTrackIdFromHouston().set(true)
        prefsRepository.subsLdTrackId.set(attribution.ldTrackId)
    }

    private fun applyConfig(segmentConfig: HoustonSegmentConfig) {
        writeSegmentPrefs(segmentConfig)
    }

    /**
     * sync houston config with app config
     */
    private fun writeSegmentPrefs(segmentConfig: HoustonSegmentConfig) {
        // A null field deletes its preference, so a value missing from a later config clears the
        // earlier one.
        PreferenceSetter.setPreference(prefsRepository.premiumScreenType, segmentConfig.premiumType)
        // The lifetime flag is true only for a non-empty id; a null id calls delete() on the flag
        // instead of setting it.
        PreferenceSetter.setPreference(prefsRepository.lifetimeInappId, segmentConfig.lifetimeInappId) { id ->
            id?.let { prefsRepository.isLifetimeInappEnabled().set(!TextUtils.isEmpty(id)) }
                ?: prefsRepository.isLifetimeInappEnabled().delete()
        }
        PreferenceSetter.setPreference(prefsRepository.ltoBehavior, segmentConfig.ltoBehavior)
        PreferenceSetter.setPreference(prefsRepository.ltoVariant, segmentConfig.ltoScreen)
        PreferenceSetter.setPreference(prefsRepository.ltoSession, segmentConfig.ltoSession)
        PreferenceSetter.setPreference(prefsRepository.ltoDurationAfterPremium, segmentConfig.ltoDurationAfterPremium)
        PreferenceSetter.setPreference(prefsRepository.ltoDurationOnStart, segmentConfig.ltoDurationOnStart)
        PreferenceSetter.setPreference(prefsRepository.oneMonthIdDiscount, segmentConfig.ltoProductIdMonth)
        PreferenceSetter.setPreference(prefsRepository.oneYearIdDiscount, segmentConfig.ltoProductIdYear)
        PreferenceSetter.setPreference(prefsRepository.onboardingType, segmentConfig.onboardingType)
        PreferenceSetter.setPreference(prefsRepository.onboardingBehavior, segmentConfig.onboardingBehavior)
        // 1L gives true and any other value, null included, gives false, so these two are always
        // set, never deleted.
        PreferenceSetter.setPreference(prefsRepository.isFreeImagesForRewarded,
            segmentConfig.freeImagesForRewarded == 1L)
        PreferenceSetter.setPreference(prefsRepository.isPremiumScreenOnFirstStart,
            segmentConfig.premiumScreenOnFirstStart == 1L)

        // Skipped when the segment has no unlocked-features config; errors are logged, then
        // dropped by the empty handlers.
        segmentConfig.unlockedFeaturesConfig?.let {
            unlockedFeaturesConfigHandler.handleConfig(it)
                .subscribeOn(Schedulers.computation())
                .flatMap { unlockedFeatureToolHandler.handleTools() }
                .doOnError(ThrowableLogger)
                .doOnSuccess(ToolsStatusLogger)
                .subscribe({ }, { })
        }
        // Each applied config starts its own timer and none is cancelled, so every config leads to
        // a product reload 6000 ms later.
        Completable.timer(TIMER_DELAY, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.computation())
            .doOnComplete(ConfigHandlerInitializer)
            .doOnError(TimerErrorLogger)
            .subscribe()
    }

    companion object ConfigSyncCompanion {
        /**
         * In milliseconds, as the timer call passes TimeUnit.MILLISECONDS.
         */
        private const val TIMER_DELAY = 6000L
    }
}
