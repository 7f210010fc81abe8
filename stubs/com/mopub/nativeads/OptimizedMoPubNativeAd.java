/* Stand-in for the MoPub fork's native ad view (com.mopub.nativeads): no network, no fill. */
package com.mopub.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

import com.brivirel.ads.advertiser.AdNetwork;
import com.mopub.mobileads.MoPubErrorCode;

/** A native ad slot; a refresh never brings an ad, so it reports NO_FILL. */
public class OptimizedMoPubNativeAd extends FrameLayout {

    public abstract static class NativeAdListener {
        public void onNativeLoad(OptimizedMoPubNativeAd ad, AdNetwork network) {}

        public void onNativeFail(OptimizedMoPubNativeAd ad, MoPubErrorCode errorCode) {}
    }

    private NativeAdListener listener;

    public OptimizedMoPubNativeAd(Context context) {
        super(context);
    }

    public void setNativeAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return false;
    }

    public void forceRefresh() {
        post(() -> {
            if (listener != null) listener.onNativeFail(this, MoPubErrorCode.NO_FILL);
        });
    }
}
