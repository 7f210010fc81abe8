/*
 * Holds an optional native ad; setListener and refresh reach it only when ad is non-null, and
 * getAd may return null, so callers must check.
 */
package com.brivirel.coloring_book.consent.ad;

import android.content.Context;

import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.mopub.nativeads.OptimizedMoPubNativeAd;

/**
 * Holder for the native ad instance.
 */
public final class NativeAdHolder {
    private OptimizedMoPubNativeAd ad;

    public NativeAdHolder(Context context, AppPreferences settings, NetworkConnectivity connectivity) {
        final Context app = context.getApplicationContext();
    }

    /**
     * A listener passed while ad is null is dropped, not kept for later.
     */
    public void setListener(OptimizedMoPubNativeAd.NativeAdListener listener) {
        if (ad == null) return;
        ad.setNativeAdListener(listener);
    }

    public void refresh() {
        if (ad == null) return;

        ad.forceRefresh();
    }

    public OptimizedMoPubNativeAd getAd() {
        return ad;
    }
}
