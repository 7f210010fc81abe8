/*
 * Default optimizer setup, which only starts InterstitialAdController.
 */
package com.brivirel.coloring_book.startup

import android.annotation.SuppressLint
import android.app.Application
import com.brivirel.coloring_book.analytics.InterstitialAdController

class DefaultOptimizerInitializer : OptimizerInitializer {

    /**
     * Suppresses the lint warning about an ignored call result.
     */
    @SuppressLint("CheckResult")
    override fun initialize(app: Application) {
        InterstitialAdController.start()
    }
}
