/*
 * Supplies the settings that the Houston config engine and platform startup read: asset paths, a
 * config adapter factory, premium or free configuration from preferences, a track id file name and
 * fixed flags. It also receives the engine's attribution. setHoustonInstance starts a 3-second
 * timer that cancels the engine, and onAttribution stops that timer and forwards the attribution
 * to HoustonConfigSync, so setHoustonInstance must run before onAttribution. Adjust attribution
 * changes are handled separately, by a listener that passes the campaign to HelpMoreManager.
 */
package com.brivirel.coloring_book.services

import android.text.TextUtils
import com.adjust.sdk.AdjustAttribution
import com.adjust.sdk.OnAttributionChangedListener
import com.brivirel.android.AttributionListenerProvider
import com.brivirel.android.Platforms
import com.brivirel.android.attribution2.Attribution
import com.brivirel.android.config.DistributionType
import com.brivirel.android.config.PremiumConfiguration
import com.brivirel.android.houston.ConfigAdapterFactory
import com.brivirel.android.houston.HoustonAttribution
import com.brivirel.android.houston.HoustonConfigLoader
import com.brivirel.android.houston.HoustonExtenderApi
import com.brivirel.android.init.PlatformsSettings
import com.brivirel.coloring_book.platforms.houston.HoustonAppConfigFactory
import com.brivirel.coloring_book.platforms.houston.HoustonConfigSync
import com.brivirel.coloring_book.platforms.houston.HoustonSegmentConfig
import com.brivirel.coloring_book.utils.prefs.AppPreferences
import com.brivirel.helpmorelib.HelpMoreManager
import com.brivirel.platforms.oem.OemInstallerHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Cancellable
import java.util.concurrent.TimeUnit
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import timber.log.Timber

class HoustonConfig(
    private val prefsRepository: AppPreferences,
    private val configHandler: HoustonConfigSync
) : PlatformsSettings,
    HoustonExtenderApi<HoustonSegmentConfig>, HoustonConfigLoader<HoustonSegmentConfig>,
    AttributionListenerProvider, Attribution {

    /**
     * Set only in setHoustonInstance. Reading it before then, as onAttribution does, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var disposable: Disposable

    override fun getConfigAssetsPath(): String {
        return Platforms.getConfigValue("houston_config_assets_path")
    }


    override fun getConfigAdapterFactory(): ConfigAdapterFactory<HoustonSegmentConfig> {
        return HoustonAppConfigFactory()
    }

    override fun getConfigSchemaAssetsPath(): String {
        return Platforms.getConfigValue("houston_scheme_assets_path")
    }

    /**
     * The same instance serves as the loader, so attribution callbacks reach onAttribution below.
     */
    override fun getConfigLoader(): HoustonConfig {
        return this
    }

    override fun getConfigProvider(): PremiumConfiguration {
        // Read on each call, so it follows the current isPremium preference.
        return if (prefsRepository.isPremium.get()) PremiumConfiguration.PREMIUM else PremiumConfiguration.FREE
    }

    /**
     * Picks the OEM file when OemInstallerHelper reports ready, otherwise the GP file.
     */
    override val ldTrackId: String
        get() = if (OemInstallerHelper.isReady()) {
            "OptimizerConfigOEM.json"
        } else {
            "OptimizerConfigGP.json"
        }

    override fun getDistributionType(): DistributionType {
        return DistributionType.GOOGLE
    }

    override fun getAttributionListener(): OnAttributionChangedListener {
        return AttributionListener
    }

    override fun isTrackingEnabled(): Boolean {
        return false
    }

    override fun isAnalyticsEnabled(): Boolean {
        return false
    }

    override fun isOfflineMode(): Boolean {
        return false
    }

    /**
     * Test mode is reported on, while tracking, analytics, offline and debug modes are all
     * reported off.
     */
    override fun isTestMode(): Boolean {
        return true
    }

    override fun isDebugMode(): Boolean {
        return false
    }

    override fun getLdTrackId2(): String {
        return prefsRepository.subsLdTrackId.get()
    }

    // Cancels the Houston engine if no attribution arrives within the timeout
    override fun setHoustonInstance(cancellable: Cancellable) {
        // The timer's action is moved to the main thread before cancelling. If cancel throws, the
        // error is logged and subsLdTrackId is set to "Unknown", which getLdTrackId2 then returns.
        disposable = Completable.timer(3000L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Action {
                override fun run() {
                    try {
                        Timber.d("Houston: Interrupt houston engine")
                        cancellable.cancel()
                    } catch (e: Exception) {
                        Timber.e(e, "Houston: Interrupt houston engine failed:")
                        prefsRepository.subsLdTrackId.set("Unknown")
                    }
                }

            })
    }

    override val isAttributionPending: Boolean
        get() = false

    override fun onAttribution(attribution: HoustonAttribution<HoustonSegmentConfig>) {
        // Disposing first stops the pending timeout, so the engine is not cancelled after
        // attribution has arrived.
        disposable.dispose()
        configHandler.onAttribution(attribution)
    }

    private object AttributionListener : OnAttributionChangedListener {
        override fun onAttributionChanged(attribution: AdjustAttribution) {
            // TextUtils.isEmpty is true for both null and "", so either falls back to "Organic".
            val campaign = if (TextUtils.isEmpty(attribution.campaign)) "Organic" else attribution.campaign
            HelpMoreManager.setCampaign(campaign)
        }
    }
}
