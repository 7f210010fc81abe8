/*
 * Initializes OemInstallerHelper with the application and whether the distribution type is OEM,
 * and reports readiness from it.
 */
package com.brivirel.platforms.oem

import android.app.Application
import com.brivirel.android.attribution2.AttributionState
import com.brivirel.android.config.AppConfig
import com.brivirel.android.config.DistributionType
import com.brivirel.android.module.ModuleInitializer
import com.brivirel.android.Platforms

/**
 * Module that initializes the OEM installer helper on start.
 */
class OemModuleInitializer : ModuleInitializer, AttributionState {

    /**
     * Evaluated on the first isReady call and kept, so it must not be read before initModule runs.
     */
    private val isOemBuild: Boolean by lazy { OemInstallerHelper.isReady() }
    private val installer: String by lazy { OemInstallerHelper.getInstallerName() }

    override fun initModule(app: Application, config: AppConfig) {
        OemInstallerHelper.init(app, Platforms.infrastructureConfigProvider.getDistributionType() == DistributionType.OEM)
    }

    override fun isReady() = isOemBuild
}
