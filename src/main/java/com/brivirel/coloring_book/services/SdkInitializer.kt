/*
 * Starts the app's third-party SDKs in a fixed sequence from one initialize call. The sequence is
 * the platform layer (with the premium status manager and the given settings), Facebook logging,
 * the injected optimizer initializer, ad spot listeners and the HelpMore library. initHelpMore
 * reads its URL prefix and directory through Platforms.getConfigValue, and it runs after
 * Platforms.start.
 */
package com.brivirel.coloring_book.services

import android.app.Application
import com.brivirel.am3.Am3
import com.brivirel.android.Platforms
import com.brivirel.android.init.PlatformsSettings
import com.brivirel.coloring_book.analytics.InterstitialAdController
import com.brivirel.coloring_book.startup.OptimizerInitializer
import com.brivirel.coloring_book.premium.switchmap.PremiumStatusManager
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.brivirel.helpmorelib.HelpMoreConfig
import com.brivirel.helpmorelib.HelpMoreManager

class SdkInitializer(
    private val application: Application,
    private val infrastructureConfigProvider: PlatformsSettings,
    private val optimizerInitializer: OptimizerInitializer
) {


    private fun initFacebook() {
        // Enables app-event logging while keeping Facebook debug output off.
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        FacebookSdk.setIsDebugEnabled(false)
    }

    private fun initHelpMore() {
        val builder = HelpMoreConfig.Builder()
        builder.setDebug(false)
        builder.setHelpPrefix(Platforms.getConfigValue("help_more_base_url"))
        builder.setFileName(Platforms.getConfigValue("help_more_inner_dir"))
        val helpMoreConfig = builder.build()
        HelpMoreManager().init(application, helpMoreConfig)
    }

    fun initialize() {
        Platforms.start(application, PremiumStatusManager, infrastructureConfigProvider)
        initFacebook()
        optimizerInitializer.initialize(application)
        // The same controller listens on both spots.
        Am3.addSpotListener("subs.com", InterstitialAdController)
        Am3.addSpotListener("inapp.com", InterstitialAdController)
        initHelpMore()
    }
}
