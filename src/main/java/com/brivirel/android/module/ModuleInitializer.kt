package com.brivirel.android.module

import android.app.Application
import com.brivirel.android.config.AppConfig

/**
 * A platforms module: ModuleType loads it by its class name and the init flows start it with
 * the app config.
 */
interface ModuleInitializer {
    fun initModule(app: Application, config: AppConfig)

    fun restart(app: Application, userId: String) {
    }
}
