/*
 * Holds one process-wide Application; init keeps the first value it receives, and later calls
 * leave it unchanged.
 */
package com.brivirel.android

import android.app.Application

object AppContext {
    lateinit var app: Application

    @Synchronized
    fun init(app: Application) {
        if (!isInitialized) {
            this.app = app
        }
    }

    fun getApplication(): Application {
        return app
    }

    val isInitialized get() = this::app.isInitialized
}
