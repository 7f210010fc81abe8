/*
 * Starts Session Tracker, Adjust and TransactionManager from the matching app config and finishes
 * at once, without any attribution step. The config is validated and matched by distribution type
 * and premium configuration.
 */
package com.brivirel.android.init

import com.brivirel.android.Platforms
import com.brivirel.android.config.ConfigHolder
import com.brivirel.android.config.initModulesIfExistWithConfig
import com.brivirel.android.config.isValid
import com.brivirel.android.module.ModuleType

class SimpleInitFlow : BaseInitFlow() {
    override fun initialize(configHolder: ConfigHolder) {
        timber.log.Timber.d("SimpleInitFlow begin")

        if (!configHolder.isValid()) {
            throw RuntimeException("Platforms config not valid!")
        }

        val platformDistributionConfig = configHolder.platformDistributionConfigs.firstOrNull {
            it.distributionType == Platforms.distributionType
        }
        val appConfig = platformDistributionConfig?.configs?.firstOrNull {
            it.premiumConfiguration == Platforms.premiumConfiguration
        }

        // Logged even when no app config matches.
        timber.log.Timber.d("Platforms SDK's A/B test mode is enabled: false")

        if (appConfig != null) {
            timber.log.Timber.d("Initializing platforms SDK's: Session Tracker -> Adjust -> TransactionManager")

            appConfig.initModulesIfExistWithConfig(
                ModuleType.SessionTracker,
                ModuleType.Adjust,
                ModuleType.TransactionManager
            )

            // Called right after module startup; if appConfig is null, it is skipped and the flow
            // never reports completion.
            onInitFinished(true)
        }
    }
}
