/*
 * Collects the BaseConfigModel of each given builder, in argument order, and passes that list to
 * ModuleStarter.initialize.
 */
package com.brivirel.android.builder

import android.app.Application
import com.brivirel.android.content.ModuleStarter

object ModuleSetup {
    fun setUp(app: Application, vararg configModel: ModuleConfigBuilder) {
        ModuleStarter.initialize(app, configModel.map { it.config }.toList())
        finishSetUp()
    }

    private fun finishSetUp() {

    }
}
