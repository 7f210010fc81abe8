/*
 * Base for the banner-controller side of the MoPub integration. It keeps loading and QB timing
 * state and pause and loading flags, and leaves impression, click, refresh and view handling to
 * subclasses. Ad responses are not held here. They are stored on, and read from, the MoPubView's
 * own advertiser helper, which also supplies adWidth and adHeight. Interval checks compare the
 * current time with startLoadingTime or qbStartLoadingTime. Every log line goes through AdsLog
 * with logTag and a leading dash.
 */
package com.mopub.mobileads.brivirel

import android.os.Handler
import android.view.View
import com.ads.config.banner.BannerConfig
import com.brivirel.ads.AdsLog
import com.brivirel.ads.Optimizer
import com.mopub.mobileads.MoPubView
import com.mopub.network.AdResponse

abstract class AdViewControllerAdvertiserHelper {

    protected var adContentView: View? = null
    var isPaused = false

    var a9BiddingDataProvider: A9BiddingDataProvider? = null

    var isLoading = false

    /**
     * Read once from the Optimizer singleton when the instance is built. Its preCacheInterval
     * drives isPreCacheIntervalPassed.
     */
    protected val bannerConfig: BannerConfig = Optimizer.getInstance().bannerConfig
    /**
     * Subclasses must assign both runnables before cancelRefreshTimerAdvertiser runs, or the
     * lateinit access throws.
     */
    protected lateinit var refreshRunnable: Runnable
    protected lateinit var preCacheRunnable: Runnable

    var preCachingEnabled = true

    /**
     * Flag that skips the next refresh call.
     */
    protected var skipNextRefresh = false

    protected var logTag = ""

    // region debug description

    // Backing value, so that a reset does not log as a regular set
    private var startLoadingTimeValue = 0L

    var startLoadingTime: Long
        get() = startLoadingTimeValue
        protected set(value) {
            startLoadingTimeValue = value
            optimiserLogI("[setStartLoadingTime]")
        }

    // endregion


    abstract fun getMoPubView(): MoPubView?


    fun adReady(moPubView: MoPubView) {
        // The response comes from the view's helper, not from this object. If none was saved,
        // adReady receives a null class name.
        val response = getResponseFromMoPubViewHelper(moPubView)
        moPubView
                .getAdvertiserHelper()
                .adReady(response?.customEventClassName, moPubView)
    }

    abstract fun trackImpression(impressionTrackingUrl: List<String>?, customEventClassName: String?)
    abstract fun registerClick(clickTrackingUrl: String?, customEventClassName: String?)

    abstract fun cancelRefreshTimerExternal()

    /**
     * Resetting the loading time to zero makes the next pre-cache interval check pass. Both
     * pending runnables are then removed from the given handler.
     */
    fun cancelRefreshTimerAdvertiser(handler: Handler) {
        optimiserLogD("[cancelRefreshTimer]")
        resetStartLoadingTime()
        handler.removeCallbacks(refreshRunnable)
        handler.removeCallbacks(preCacheRunnable)
    }

    abstract fun internalLoadAdWhenNetworkUnavailable()
    abstract fun updateLocation()

    fun cleanup() {
        adContentView = null
    }

    // region view access

    abstract fun setAdContentViewAdvertiser(adContentView: View?)

    // endregion

    // region interval check methods

    protected val isPreCacheIntervalPassed: Boolean
        get() {
            // Example: with startLoadingTime 10,000 and preCacheInterval 30,000, a current time of
            // 35,000 gives 25,000 and false, while 40,000 gives true.
            val result = System.currentTimeMillis() - startLoadingTime >= bannerConfig.preCacheInterval
            optimiserLogD("preCache interval passed: $result")
            return result
        }


    protected val isQbIntervalPassed: Boolean
        get() {
            // A null qbRefreshTimeMillis counts as 0, so the check passes immediately.
            val qbPassed = System.currentTimeMillis() - qbStartLoadingTime >= (qbRefreshTimeMillis ?: 0)
            optimiserLogD(" - Qb interval passed$qbPassed")
            return qbPassed
        }

    // endregion interval check methods

    // region A9

    abstract fun applyA9KeyWords()

    // endregion


    // region response holding

    fun saveResponseInMoPubViewHelper(moPubView: MoPubView?,
                                      adResponse: AdResponse) {
        // Does nothing when the view or its helper is null.
        if (moPubView != null) {
            val advertiserHelper = moPubView.getAdvertiserHelper()
            if (advertiserHelper != null) {
                advertiserHelper.adResponse = adResponse
            }
        }
    }


    /**
     * Returns null when the view, its helper, or the stored response is missing.
     */
    fun getResponseFromMoPubViewHelper(moPubView: MoPubView?): AdResponse? {
        var response: AdResponse? = null
        if (moPubView != null) {
            val advertiserHelper = moPubView.getAdvertiserHelper()
            if (advertiserHelper != null) {
                response = advertiserHelper.adResponse
            }
        }
        return response
    }

    // endregion

    // region QB managing

    var qbRefreshTimeMillis: Int? = null

    var qbStartLoadingTime: Long = 0

    /**
     * Stores the QB refresh time and starts its interval from now.
     */
    fun setQBRefreshTimeMillis(value: Int?) {
        // The start time is reset on every call, even with a null value, so each call restarts the
        // QB interval.
        qbStartLoadingTime = System.currentTimeMillis()
        qbRefreshTimeMillis = value
    }

    // endregion

    // region debug logging

    fun resetStartLoadingTime() {
        // A zero start time makes isPreCacheIntervalPassed true on its next check.
        startLoadingTimeValue = 0
        optimiserLogI("[resetStartLoadingTime]")
    }

    fun optimiserLogD(message: String) {
        AdsLog.debug(logTag, " - $message")
    }

    fun optimiserLogI(message: String) {
        AdsLog.info(logTag, " - $message")
    }

    fun optimiserLogW(message: String) {
        AdsLog.warn(logTag, " - $message")
    }

    fun optimiserLogV(message: String) {
        AdsLog.verbose(logTag, " - $message")
    }

    // endregion debug logging

    companion object {
        const val REFRESH_TIME_NO_CONNECTION_MILLISECONDS = 5000
    }

    /**
     * Both sizes read the response stored on the view's helper and fall back to 0 when the view,
     * helper or response is missing.
     */
    val adWidth: Int
        get() = getMoPubView()?.getAdvertiserHelper()?.adResponse?.width ?: 0

    val adHeight: Int
        get() = getMoPubView()?.getAdvertiserHelper()?.adResponse?.height ?: 0

}
