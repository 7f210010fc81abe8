/*
 * Starts Session Tracker, Adjust and TransactionManager, then waits for a Houston attribution
 * before finishing. The config is validated and matched by distribution type and premium
 * configuration, as in the default flow. The attribution subscription is registered before Houston
 * is initialized. When an attribution arrives, its ld track id is stored in the app config and
 * passed to Adjust and TransactionManager, and then `onInitFinished` runs. There is no Analytics
 * step and no timeout, so the flow completes only when an attribution arrives.
 */
package com.brivirel.android.init

import com.brivirel.android.Platforms
import com.brivirel.android.config.ConfigHolder
import com.brivirel.android.config.initModuleIfExistWithConfig
import com.brivirel.android.config.initModulesIfExistWithConfig
import com.brivirel.android.config.isHoustonEnabled
import com.brivirel.android.config.isValid
import com.brivirel.android.attribution2.AdjustApi
import com.brivirel.android.attribution2.TransactionManagerApi
import com.brivirel.android.module.ModuleType

class SimpleABInitFlow : BaseInitFlow() {
    override fun initialize(configHolder: ConfigHolder) {
        timber.log.Timber.d("SimpleABInitFlow begin")

        if (!configHolder.isValid()) {
            throw RuntimeException("Platforms config not valid!")
        }

        val platformDistributionConfig = configHolder.platformDistributionConfigs.firstOrNull {
            it.distributionType == Platforms.distributionType
        }
        val appConfig = platformDistributionConfig?.configs?.firstOrNull {
            it.premiumConfiguration == Platforms.premiumConfiguration
        }

        // A null config initializes nothing and never calls `onInitFinished`.
        if (appConfig != null) {
            // Houston is required here. Without it the method returns before starting any module,
            // and the flow never finishes.
            if (!appConfig.isHoustonEnabled) {
                timber.log.Timber.e("Platforms SDK's A/B test mode is not enabled, please provide houston config in platforms json")
                return
            }

            timber.log.Timber.d("Initializing platforms SDK's: Session Tracker -> Adjust -> TransactionManager")

            appConfig.initModulesIfExistWithConfig(
                ModuleType.SessionTracker,
                ModuleType.Adjust,
                ModuleType.TransactionManager
            )

            timber.log.Timber.d("start waiting for attribution")
            // Each emitted attribution repeats the store and the hand-offs and calls
            // `onInitFinished` again.
            Platforms.moduleRegistry.attribution().subscribe { ldTrackInfo ->
                timber.log.Timber.d("attribution is ready")

                //save ldTrackId
                appConfig.ldTrackId = ldTrackInfo.ldTrackId

                // pass ldTrackId to tracker
                timber.log.Timber.d("got ldTrackId ${ldTrackInfo.ldTrackId}, going to track it to adjust")
                (ModuleType.Adjust.moduleInitializer as? AdjustApi)?.trackLdTrackId(
                    ldTrackInfo.ldTrackId,
                    appConfig
                )

                // pass ldTrackId to transaction
                (ModuleType.TransactionManager.moduleInitializer as TransactionManagerApi).setLdTrackId(
                    ldTrackInfo.ldTrackId
                )

                onInitFinished(true)
                timber.log.Timber.d("initialization finished")
            }

            timber.log.Timber.d("Initializing Houston")
            // Houston starts last, after the handler and the other modules are already in place.
            appConfig.initModuleIfExistWithConfig(ModuleType.Houston)
        }
    }
}
