package com.brivirel.android.content

import android.app.Application
import com.brivirel.android.config.model.BaseConfigModel
import m.d.a.b.b.a
import m.d.b.d.b
import m.d.b.h.b.DEBUG

object ModuleStarter {
    /**
     * Starts the module container with debug logging, the application
     * and the modules created from every entry of [configList]
     */
    fun initialize(app: Application, configList: List<BaseConfigModel>) {
        b.a {
            a.a(this, DEBUG)
            a.a(this, app)

            // Each config may yield several modules, so the lists are flattened and passed in one
            // call.
            val list = configList.map { createModules(it) }.flatten()
            this.a(list)
        }
    }
}
