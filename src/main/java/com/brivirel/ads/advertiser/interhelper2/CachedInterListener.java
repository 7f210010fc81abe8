/*
 * Single-use listener that is registered on the cached-interstitial manager after a cached ad is
 * shown. When that ad is dismissed, it unregisters itself and asks the InterHelper singleton to
 * cache the next interstitial, using the application context. Load and failure events are only
 * logged.
 */
package com.brivirel.ads.advertiser.interhelper2;

import android.content.Context;

import com.brivirel.android.AppContext;
import com.mopub.mobileads.DefaultInterstitialAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class CachedInterListener extends DefaultInterstitialAdListener {

    private final CachedInterManager cachedManager;

    public CachedInterListener(CachedInterManager cachedManager) {
        this.cachedManager = cachedManager;
        InterHelperLogger.debug("[InterstitialManager] cached inter showed, subscribing on inter events");
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        super.onInterstitialDismissed(interstitial);
        InterHelperLogger.debug("[InterstitialManager] requesting cached inter reload");
        // Removing itself inside the callback works because the manager keeps listeners in a
        // copy-on-write set. Without this step, each cached show would leave another listener
        // behind, and every later dismissal would fire one more reload request.
        cachedManager.removeListener(this);
        final Context context = AppContext.INSTANCE.getApp().getApplicationContext();
        InterHelper.getInstance().loadInterToCache(context);
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        super.onInterstitialFailed(interstitial, errorCode);
        InterHelperLogger.debug("[InterstitialManager] cached inter failed");
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        super.onInterstitialLoaded(interstitial);
        InterHelperLogger.debug("[InterstitialManager] cached inter loaded");
    }
}
