package com.brivirel.android.content

import android.app.Application
import com.brivirel.android.config.model.BaseConfigModel
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level

object ModuleStarter {
    /**
     * Starts the module container with error logging (Koin 2.2 times its steps at info and debug
     * levels with a kotlin.time API that Kotlin 2's runtime no longer has), the application
     * and the modules created from every entry of [configList]
     */
    fun initialize(app: Application, configList: List<BaseConfigModel>) {
        startKoin {
            androidLogger(Level.ERROR)
            androidContext(app)

            // Each config may yield several modules, so the lists are flattened and passed in one
            // call.
            val list = configList.map { createModules(it) }.flatten()
            modules(list)
        }
    }
}
