/*
 * Start-up module that builds ad tokens from the advertiser config and reads attribution state
 * from the platform infrastructure provider. It then initializes Optimizer and afterwards
 * InterHelper. It does nothing when the app has no advertiser config. When tracking is enabled, it
 * raises the log level of both components.
 */
package com.brivirel.ads

import android.app.Application
import com.brivirel.ads.advertiser.AdTokens
import com.brivirel.ads.advertiser.interhelper2.InterHelper
import com.brivirel.ads.advertiser.interhelper2.InterHelperLogger
import com.brivirel.android.Platforms
import com.brivirel.android.attribution2.Attribution
import com.brivirel.android.config.AdvertiserConfig
import com.brivirel.android.config.AppConfig
import com.brivirel.android.module.ModuleInitializer

class OptimizerInitModule : ModuleInitializer {
    override fun initModule(application: Application, config: AppConfig) {
        // Returning early here skips Optimizer and InterHelper setup entirely.
        val adConfig: AdvertiserConfig = config.advertiserConfig ?: return
        val infrastructureConfig = Platforms.infrastructureConfigProvider
        var isAttribute = false
        var ldTrackId = ""
        // When the provider is not an Attribution, the defaults stay false and an empty track id.
        if (infrastructureConfig is Attribution) {
            isAttribute = infrastructureConfig.isAttributionEnabled
            ldTrackId = infrastructureConfig.ldTrackId
        }
        val tokenBuilder = AdTokens.Builder()
        tokenBuilder.setImpressionToken(adConfig.impressionToken)
        tokenBuilder.setClickToken(adConfig.clickToken)
        // The revenue token is optional, whereas the impression and click tokens are always set.
        adConfig.revenueToken?.let {
            tokenBuilder.setRevenueToken(it)
        }
        // These tokens go to Optimizer.init. When attribution is enabled, the configured settings
        // URL is replaced by an empty string.
        val adTokens = tokenBuilder.build()

        // Initialize Optimizer with the settings URL and the bundled config asset
        Optimizer.init(
            application.applicationContext,
            if (isAttribute) "" else adConfig.advertiserSettingsUrl,
            "OptimizerConfig.json",
            adTokens)
        if (infrastructureConfig.isTrackingEnabled()) {
            // set the SDK log level
            Optimizer.getInstance().setLogLevel(5)
        }
        // This uses Optimizer.getInstance, so it only works after the init call above.
        if (infrastructureConfig is Attribution && infrastructureConfig.isAttributionPending) {
            Optimizer.getInstance().enableTestAds()
        }

        // Initializes InterHelper
        InterHelper.initialize()
        // Checked separately from the earlier tracking check so that InterHelper is already
        // initialized when its log level is set.
        if (infrastructureConfig.isTrackingEnabled()) {
            // set the InterHelper log level
            InterHelperLogger.setLogLevel(InterHelperLogger.LEVEL_VERBOSE)
        }
    }

}
