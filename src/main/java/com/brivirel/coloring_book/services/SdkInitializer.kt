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
import e.e.a.c_2

class SdkInitializer(
    private val application: Application,
    private val infrastructureConfigProvider: PlatformsSettings,
    private val optimizerInitializer: OptimizerInitializer
) {


    private fun initFacebook() {
        FacebookSdk.a(LoggingBehavior.APP_EVENTS)
        FacebookSdk.a(false)
    }

    private fun initHelpMore() {
        val builder = e.e.a.b.b_2()
        builder.a(false)
        builder.b(Platforms.getConfigValue("help_more_base_url"))
        builder.a(Platforms.getConfigValue("help_more_inner_dir"))
        val helpMoreConfig = builder.a()
        c_2().a(application, helpMoreConfig)
    }

    fun initialize() {
        Platforms.start(application, PremiumStatusManager, infrastructureConfigProvider)
        initFacebook()
        optimizerInitializer.initialize(application)
        Am3.addSpotListener("subs.com", InterstitialAdController)
        Am3.addSpotListener("inapp.com", InterstitialAdController)
        initHelpMore()
    }
}
