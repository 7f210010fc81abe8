/*
 * Optimizer implementation that loads optional ad-network wrapper classes by name, starts some of
 * them, and configures and starts the MoPub SDK. initMoPub has to run first because it fills the
 * wrapper fields. The other overrides then drive those wrappers through exec, using the command
 * names defined in OptimizerNetworkWrapper. Any call made before initMoPub, or for a wrapper that
 * failed to load, is skipped through the null-safe calls. Fyber is added to MoPub mediation only
 * when a non-blank app id is configured.
 */
package com.brivirel.ads

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.Keep
import app.config.internal.AdConfigs
import com.ads.config.global.GlobalConfigSettings
import com.brivirel.ads.OptimizerNetworkWrapper.Companion.CALL_ENABLE_TEST_ADS
import com.brivirel.ads.OptimizerNetworkWrapper.Companion.CALL_INIT
import com.brivirel.ads.OptimizerNetworkWrapper.Companion.CALL_SET_REPORT_LOCATION
import com.brivirel.ads.OptimizerNetworkWrapper.Companion.CALL_UPDATE_CONSENT
import com.mopub.common.ExternalViewabilitySessionManager
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.logging.MoPubLog
import com.mopub.mobileads.FyberAdapterConfiguration

@Keep
class OptimizerExtended private constructor(context: Context) : OptimizerStub(context) {

    /**
     * Each wrapper stays null until initMoPub loads it, and it also stays null if its class is
     * missing, in which case every command for that network is skipped.
     */
    private var fyberWrapper: OptimizerNetworkWrapper? = null
    private var amazonWrapper: OptimizerNetworkWrapper? = null
    private var adMobWrapper: OptimizerNetworkWrapper? = null
    private var facebookWrapper: OptimizerNetworkWrapper? = null
    private var verizonWrapper: OptimizerNetworkWrapper? = null
    private var pubNativeWrapper: OptimizerNetworkWrapper? = null
    private var smaatoWrapper: OptimizerNetworkWrapper? = null

    companion object {

        @Keep
        @JvmStatic
        fun getInstance(context: Context): OptimizerExtended {
            return OptimizerExtended(context)
        }
    }

    /**
     * Registers the Fyber adapter and passes the app id under the key "appID". A null or blank id
     * leaves the builder unchanged. This must run before the builder is built.
     */
    private fun addFyberConfig(
        builder: SdkConfiguration.Builder,
        globalConfig: GlobalConfigSettings) {
        globalConfig.fyberAppId?.let { appId ->
            if (appId.isNotBlank()) {
                builder.withAdditionalNetwork(FyberAdapterConfiguration::class.java.name)
                    .withMediatedNetworkConfiguration(
                        FyberAdapterConfiguration::class.java.name,
                        mapOf("appID" to appId))
            }
        }
    }

    /**
     * The flag maps to MoPub NORMAL or DISABLED and is forwarded only to Verizon, Smaato and
     * PubNative. The other wrappers never receive it.
     */
    private fun enableLocation(enable: Boolean) {
        MoPub.setLocationAwareness(if (enable) MoPub.LocationAwareness.NORMAL else MoPub.LocationAwareness.DISABLED)
        verizonWrapper?.exec(CALL_SET_REPORT_LOCATION, enable)
        smaatoWrapper?.exec(CALL_SET_REPORT_LOCATION, enable)
        pubNativeWrapper?.exec(CALL_SET_REPORT_LOCATION, enable)
    }

    // Wrapper classes are optional: a missing or broken one is logged and yields null
    @Keep
    private fun loadNetworkWrapper(className: String): OptimizerNetworkWrapper? {
        var wrapper: OptimizerNetworkWrapper? = null
        try {
            // Needs a no-argument constructor. A missing class, a failing constructor, or a class
            // that does not implement OptimizerNetworkWrapper (ClassCastException) all end in the
            // catches. Catching Error also covers linkage failures such as NoClassDefFoundError.
            wrapper = Class.forName(className).newInstance() as OptimizerNetworkWrapper
        } catch (error: Error) {
            AdsLog.errorThrowable("Failed to load wrapper", error.message, error)
        } catch (exception: Exception) {
            AdsLog.errorThrowable("Failed to load wrapper", exception.message, exception)
        }
        return wrapper
    }

    /**
     * Viewability is only ever turned off here. A true value leaves MoPub's existing viewability
     * state as it was.
     */
    override fun applyConfig(config: GlobalConfigSettings) {
        enableLocation(config.isLocation)
        if (!config.isViewability) {
            MoPub.disableViewability(ExternalViewabilitySessionManager.ViewabilityVendor.ALL)
        }
    }

    override fun enableTestAds() {
        // Facebook receives the context while the other wrappers receive true. Smaato gets no
        // test-ads command.
        facebookWrapper?.exec(CALL_ENABLE_TEST_ADS, mContext)
        adMobWrapper?.exec(CALL_ENABLE_TEST_ADS, true)
        amazonWrapper?.exec(CALL_ENABLE_TEST_ADS, true)
        fyberWrapper?.exec(CALL_ENABLE_TEST_ADS, true)
        verizonWrapper?.exec(CALL_ENABLE_TEST_ADS, true)
        pubNativeWrapper?.exec(CALL_ENABLE_TEST_ADS, true)
    }

    /**
     * The order is: load the wrappers, start Smaato and PubNative, build and start MoPub, then
     * push consent. Calling this again reloads every wrapper and replaces the fields.
     */
    @SuppressLint("CheckResult")
    override fun initMoPub(config: AdConfigs, listener: InitializationListener?) {
        // Obtain network wrappers to initialize the SDK.
        fyberWrapper = loadNetworkWrapper("com.mopub.mobileads.FyberWrapper")
        amazonWrapper = loadNetworkWrapper("com.amazon.device.ads.AmazonWrapper")
        adMobWrapper = loadNetworkWrapper("com.brivirel.ads.advertiser.AdMobWrapper")
        facebookWrapper = loadNetworkWrapper("com.brivirel.ads.advertiser.FacebookWrapper")
        verizonWrapper = loadNetworkWrapper("com.brivirel.ads.advertiser.VerizonWrapper")
        smaatoWrapper = loadNetworkWrapper("com.brivirel.ads.advertiser.SmaatoWrapper")
        pubNativeWrapper = loadNetworkWrapper("com.brivirel.ads.advertiser.PubNativeWrapper")
        // Smaato is given the stored context, while PubNative is given the application context
        // plus its app token from the global config.
        smaatoWrapper?.exec(CALL_INIT, mContext)
        pubNativeWrapper?.exec(CALL_INIT,
            mContext.applicationContext,
            config.globalConfig.pubNativeAppToken)
        //init MoPub sdk
        val builder = SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID")
            .withLogLevel(MoPubLog.LogLevel.DEBUG)

        // Fyber has to be added to the builder before build(), because the built configuration is
        // what MoPub receives.
        addFyberConfig(builder, config.globalConfig)

        val mopubConfig = builder
            .build()
        // The caller's listener is only reached through MoPubInitListener, once MoPub reports that
        // it has finished.
        MoPub.initializeSdk(mContext, mopubConfig, MoPubInitListener(listener))
        // Consent is pushed as soon as initializeSdk returns, without waiting for the
        // initialization callback.
        updateNetworksConsentStatus()
    }

    override fun updateNetworksConsentStatus() {
        // Only Fyber, Verizon and PubNative receive consent updates.
        fyberWrapper?.exec(CALL_UPDATE_CONSENT)
        verizonWrapper?.exec(CALL_UPDATE_CONSENT)
        pubNativeWrapper?.exec(CALL_UPDATE_CONSENT)
    }

}
