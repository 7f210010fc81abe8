/*
 * Hook for running optimizer setup with the application during SDK startup.
 */
package com.brivirel.coloring_book.startup

import android.app.Application

interface OptimizerInitializer {

    fun initialize(app: Application)
}
