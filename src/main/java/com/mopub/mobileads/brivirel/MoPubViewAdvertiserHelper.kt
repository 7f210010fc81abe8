/*
 * Base for the MoPubView side of the integration. It holds the current AdResponse and routes click
 * and impression tracking from that response to the AdViewController's helper. It also stops
 * screen-on handling while the keyguard is locked. It returns server extras and the custom event
 * class name, falling back to caller defaults. It starts viewability through reflection.
 * Subclasses handle adapter invalidation, pre-caching and ad visibility.
 */
package com.mopub.mobileads.brivirel

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.annotation.Keep
import com.mopub.common.logging.MoPubLog
import com.mopub.common.util.Reflection
import com.mopub.mobileads.AdViewController
import com.mopub.mobileads.MoPubView
import com.mopub.network.AdResponse

abstract class MoPubViewAdvertiserHelper {

    var shouldSkipKeyguardProtection = false

    /**
     * Calls startViewAbility on the given object through reflection.
     */
    @Keep
    fun startViewAbility(moPubView: Any?) {
        moPubView?.let { view ->
            try {
                // Looks up the method by name on whatever object is passed and makes it
                // accessible. Any exception is caught and logged, so a missing method does not
                // reach the caller.
                Reflection.MethodBuilder(view, "startViewAbility")
                        .setAccessible()
                        .execute()
            } catch (e: Exception) {
                MoPubLog.e("Error starting viewability adapter", e)
            }
        }
    }


    abstract fun invalidateMoPubAdapter()

    fun registerClickAdvertiser(adViewController: AdViewController) {
        val adViewControllerAdvertiserHelper = adViewController.getAdViewControllerAdvertiserHelper()
        // With no stored response, both tracking arguments are null, but the call is still
        // forwarded.
        val clickTrackingUrl = adResponse?.clickTrackingUrl
        adViewControllerAdvertiserHelper.registerClick(clickTrackingUrl, adResponse?.customEventClassName)
    }

    fun trackImpressionAdvertiser(adViewController: AdViewController) {
        val adViewControllerAdvertiserHelper = adViewController.getAdViewControllerAdvertiserHelper()
        val urls = adResponse?.impressionTrackingUrls
        adViewControllerAdvertiserHelper.trackImpression(urls, adResponse?.customEventClassName)
    }


    fun handleActionScreenOn(context: Context) {
        val service = context.getSystemService(Context.KEYGUARD_SERVICE)
        // The ad stays hidden only when protection is not skipped, the keyguard service exists and
        // the device is locked. In every other case it is set VISIBLE.
        val keyguardManager = service as KeyguardManager?
        if (!shouldSkipKeyguardProtection && keyguardManager != null && keyguardManager.isKeyguardLocked) {
            MoPubLog.d("Screen is locked - don't start ad requests")
        } else {
            setMoPubAdVisibility(View.VISIBLE)
        }
    }

    fun addScreenOnActionToFilter(filter: IntentFilter) {
        filter.addAction(Intent.ACTION_SCREEN_ON)
    }

    var adResponse: AdResponse? = null

    /**
     * Returns the default when there is no response or its extras are null.
     */
    fun getServerExtras(default: Map<String, String>): Map<String, String> {
        var response = default

        if (this.adResponse != null && adResponse!!.getServerExtras() != null) {
            response = adResponse!!.getServerExtras()
        }

        return response
    }

    /**
     * Returns the default when there is no response or its class name is null.
     */
    fun getCustomEventClassName(default: String): String {
        var response = default

        if (this.adResponse != null && adResponse!!.getCustomEventClassName() != null) {
            response = adResponse!!.getCustomEventClassName()
        }

        return response
    }

    /**
     * AdViewControllerAdvertiserHelper.adReady calls this with the saved response's class name.
     * The view is notified first, and the log follows.
     */
    fun adReady(customEventClassName: String?, moPubView: MoPubView) {
        moPubView.adReady(customEventClassName)
        MoPubLog.d("adReady: $customEventClassName")
    }

    abstract fun isPreCachingEnabled(): Boolean
    abstract fun setPreCachingEnabled(value: Boolean)

    abstract fun setMoPubAdVisibility(visibility: Int)
}
