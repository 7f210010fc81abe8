/*
 * Wires the SDK together once per process. start stores the Application in AppContext and records
 * the settings and listener. It then builds the ConfigHolder, resolves the distribution type,
 * loads the premium configuration and hands the config to an init flow. The lateinit fields, and
 * the getters that read configHolder, throw if used before start has run.
 */
package com.brivirel.android

import android.app.Application

import com.brivirel.android.analytics.Analytics
import com.brivirel.android.config.AppConfig
import com.brivirel.android.config.ConfigHolder
import com.brivirel.android.config.ConfigHolderFactory
import com.brivirel.android.config.DistributionType
import com.brivirel.android.config.PremiumConfiguration
import com.brivirel.android.config.byKey
import com.brivirel.android.config.config
import com.brivirel.android.attribution2.AttributionRelay
import com.brivirel.android.attribution2.AttributionState
import com.brivirel.android.init.InitFlowFactory
import com.brivirel.android.init.PlatformsSettings
import com.brivirel.android.module.ModuleType
import com.brivirel.android.verification.VerificationListener

import io.reactivex.subjects.PublishSubject

import timber.log.Timber

object Platforms {
    val moduleRegistry = AttributionRelay()
    lateinit var configHolder: ConfigHolder
    lateinit var infrastructureConfigProvider: PlatformsSettings
    val timeSubject: PublishSubject<Long> = PublishSubject.create()
    lateinit var premiumConfiguration: PremiumConfiguration
    var sdkConfig: VerificationListener? = null
        private set
    /**
     * This is computed on first read and then cached. start reads it right after configHolder is
     * assigned, since an earlier read would hit uninitialized lateinit fields.
     */
    val distributionType: DistributionType by lazy { computeDistributionType(configHolder) }

    @Synchronized
    fun start(
        app: Application,
        verificationListener: VerificationListener?,
        infrastructureConfigProvider: PlatformsSettings
    ) {
        Timber.d("start Platforms initialization")
        // The guard tests AppContext, so if the host already called AppContext.init, start skips
        // all of its setup.
        if (AppContext.isInitialized) {
            return
        }
        AppContext.init(app)
        Timber.d("AppContext is ready")
        this.infrastructureConfigProvider = infrastructureConfigProvider
        sdkConfig = verificationListener
        Analytics.setEnabled(infrastructureConfigProvider.isOfflineMode())
        Timber.d("dev analytics enabled = ${Analytics.isEnabled()}")
        configHolder = ConfigHolderFactory().getConfigHolder(infrastructureConfigProvider)
        Timber.d("platforms config is parsed")
        val yourDistributionType = distributionType
        Timber.d("your distribution type is $yourDistributionType")
        premiumConfiguration = infrastructureConfigProvider.getConfigProvider()
        Timber.d("your premium configuration is $premiumConfiguration")
        val initFlow = InitFlowFactory().createInitFlow()
        Timber.d("your initialization flow is $initFlow, start initialization ...")
        initFlow.initialize(configHolder)
    }

    fun getConfigValue(key: String): String {
        return configHolder.byKey(key)
    }

    fun getAppConfig(): AppConfig {
        return configHolder.config()
    }

    private fun computeDistributionType(config: ConfigHolder): DistributionType {
        val providedType = infrastructureConfigProvider.getDistributionType()
        // Example: the settings report GOOGLE and the Oem module reports ready, so OEM is
        // returned; any other provided type passes through unchanged.
        return if (providedType == DistributionType.GOOGLE && config.hasOemModule()) {
            DistributionType.OEM
        } else {
            providedType
        }
    }

    private fun ConfigHolder.hasOemModule(): Boolean {
        // A null initializer gives false. Otherwise the module is initialized with the first
        // config of the first distribution entry, and the cast to AttributionState must hold or it
        // throws.
        return ModuleType.Oem.moduleInitializer?.let {
            it.initModule(AppContext.app, platformDistributionConfigs[0].configs[0])
            it as AttributionState
        }?.isReady() ?: false
    }
}
