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
import com.brivirel.platforms.oem.OemInstallerHelper
import g.a.e0.c_2
import g.a.g0.f_2
import java.util.concurrent.TimeUnit

class HoustonConfig(
    private val prefsRepository: AppPreferences,
    private val configHandler: HoustonConfigSync
) : PlatformsSettings,
    HoustonExtenderApi<HoustonSegmentConfig>, HoustonConfigLoader<HoustonSegmentConfig>,
    AttributionListenerProvider, Attribution {

    private lateinit var disposable: c_2

    override fun getConfigAssetsPath(): String {
        return Platforms.getConfigValue("houston_config_assets_path")
    }


    override fun getConfigAdapterFactory(): ConfigAdapterFactory<HoustonSegmentConfig> {
        return HoustonAppConfigFactory()
    }

    override fun getConfigSchemaAssetsPath(): String {
        return Platforms.getConfigValue("houston_scheme_assets_path")
    }

    override fun getConfigLoader(): HoustonConfig {
        return this
    }

    override fun getConfigProvider(): PremiumConfiguration {
        return if (prefsRepository.isPremium.get()) PremiumConfiguration.PREMIUM else PremiumConfiguration.FREE
    }

    override fun getLdTrackId(): String {
        return if (OemInstallerHelper.isReady()) {
            "OptimizerConfigOEM.json"
        } else {
            "OptimizerConfigGP.json"
        }
    }

    override fun getRemoteConfig(): DistributionType {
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

    override fun isTestMode(): Boolean {
        return true
    }

    override fun getLdTrackId2(): String {
        return prefsRepository.subsLdTrackId.get()
    }

    // Cancels the Houston engine if no attribution arrives within the timeout
    override fun setHoustonInstance(cancellable: f_2) {
        disposable = g.a.b.b(3000L, TimeUnit.MILLISECONDS)
            .a(g.a.d0.b.a.a())
            .b(object : g.a.g0.a {
                override fun run() {
                    try {
                        o.a.a.a("Houston: Interrupt houston engine")
                        cancellable.cancel()
                    } catch (e: Exception) {
                        o.a.a.b(e, "Houston: Interrupt houston engine failed:")
                        prefsRepository.subsLdTrackId.set("Unknown")
                    }
                }

            })
    }

    override fun isAttributionPending(): Boolean {
        return false
    }

    override fun onAttribution(attribution: HoustonAttribution<HoustonSegmentConfig>) {
        disposable.dispose()
        configHandler.onAttribution(attribution)
    }

    private object AttributionListener : OnAttributionChangedListener {
        override fun onAttributionChanged(attribution: AdjustAttribution) {
            val campaign = if (TextUtils.isEmpty(attribution.campaign)) "Organic" else attribution.campaign
            e.e.a.c_2.a(campaign)
        }
    }
}
