/*
 * Picks the active AppConfig from a ConfigHolder by matching the platform's distributionType and
 * then its premiumConfiguration, reads values from it and starts modules with it. Lookups use !!,
 * so a missing distribution, configuration or key throws NullPointerException. Each module's
 * initializer call is bracketed by its beforeInit and afterInit values on timeSubject.
 */
package com.brivirel.android.config

import android.app.Application
import com.brivirel.android.AppContext
import com.brivirel.android.module.ModuleType
import com.brivirel.android.Platforms.distributionType
import com.brivirel.android.Platforms.premiumConfiguration
import com.brivirel.android.Platforms.timeSubject

/**
 * Provide value from configuration. It will throws error in case if key was not registered
 */
inline fun ConfigHolder.byKey(key: String): String =
        platformDistributionConfigs
            ?.find { it.distributionType == distributionType }!!
            .configs
            .find { it.premiumConfiguration == premiumConfiguration }!!
            .let {
                it.values[key]!!
            }

/**
 * True only when the list is non-null and non-empty, each distribution has at least one config,
 * and every config reports isValid.
 */
inline fun ConfigHolder.isValid(): Boolean =
        platformDistributionConfigs != null
                && platformDistributionConfigs!!.isNotEmpty()
                && platformDistributionConfigs!!.all {
                    it.configs.isNotEmpty() && it.configs.all { it.isValid() }
                }

inline fun ConfigHolder.config() : AppConfig {
    return this.platformDistributionConfigs?.find { it.distributionType == distributionType}!!.configs.find { it.premiumConfiguration == premiumConfiguration}!!
}

fun AppConfig.initModuleIfExistWithConfig(module: ModuleType, application: Application = AppContext.getApplication()) {
    // A module with no initializer is skipped and emits nothing on timeSubject.
    module.moduleInitializer?.also {
        timeSubject.onNext(module.beforeInit)
        it.initModule(application, this)
        timeSubject.onNext(module.afterInit)
    }
}

inline val AppConfig.isHoustonEnabled: Boolean
    get() = apiConfig != null

inline fun AppConfig.initModulesIfExistWithConfig(vararg modules: ModuleType) {
    modules.forEach { this.initModuleIfExistWithConfig(it) }
}
