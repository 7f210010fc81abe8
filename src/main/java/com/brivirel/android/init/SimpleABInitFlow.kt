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
        o.a.a.a("SimpleABInitFlow begin")

        if (!configHolder.isValid()) {
            throw RuntimeException("Platforms config not valid!")
        }

        val platformDistributionConfig = configHolder.platformDistributionConfigs.firstOrNull {
            it.distributionType == Platforms.distributionType
        }
        val appConfig = platformDistributionConfig?.appConfigs?.firstOrNull {
            it.premiumConfiguration == Platforms.premiumConfiguration
        }

        if (appConfig != null) {
            // Returns before initializing any module, so onInitFinished is never called.
            if (!appConfig.isHoustonEnabled) {
                o.a.a.b("Platforms SDK's A/B test mode is not enabled, please provide houston config in platforms json")
                return
            }

            o.a.a.a("Initializing platforms SDK's: Session Tracker -> Adjust -> TransactionManager")

            // Unlike the default flow, only these three modules start and Analytics is never
            // initialized.
            appConfig.initModulesIfExistWithConfig(
                ModuleType.SessionTracker,
                ModuleType.Adjust,
                ModuleType.TransactionManager
            )

            o.a.a.a("start waiting for attribution")
            // No timeout here: initialization finishes only when attribution emits.
            Platforms.moduleRegistry.attribution().subscribe { ldTrackInfo ->
                o.a.a.a("attribution is ready")

                //save ldTrackId
                appConfig.ldTrackId = ldTrackInfo.ldTrackId

                // pass ldTrackId to tracker
                o.a.a.a("got ldTrackId ${ldTrackInfo.ldTrackId}, going to track it to adjust")
                (ModuleType.Adjust.moduleInitializer as AdjustApi).trackLdTrackId(
                    ldTrackInfo.ldTrackId,
                    appConfig
                )

                // pass ldTrackId to transaction
                (ModuleType.TransactionManager.moduleInitializer as TransactionManagerApi).setLdTrackId(
                    ldTrackInfo.ldTrackId
                )

                onInitFinished(true)
                o.a.a.a("initialization finished")
            }

            o.a.a.a("Initializing Houston")
            // Houston starts after the subscription above is in place.
            appConfig.initModuleIfExistWithConfig(ModuleType.Houston)
        }
    }
}
