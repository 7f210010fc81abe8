package com.brivirel.android.content

import android.app.Application
import com.brivirel.android.config.model.BaseConfigModel
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

object ModuleStarter {
    /**
     * Starts the module container with debug logging, the application
     * and the modules created from every entry of [configList]
     */
    fun initialize(app: Application, configList: List<BaseConfigModel>) {
        startKoin {
            androidLogger(Level.DEBUG)
            androidContext(app)

            // Each config may yield several modules, so the lists are flattened and passed in one
            // call.
            val list = configList.map { createModules(it) }.flatten()
            modules(list)
        }
    }
}
