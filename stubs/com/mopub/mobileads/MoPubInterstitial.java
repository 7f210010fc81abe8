/* Stand-in for the MoPub SDK fork the ads module was built on (com.mopub.*): no network, no fill. */
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Every load ends in onInterstitialFailed(NO_FILL) on the main thread; nothing is ever shown. */
public class MoPubInterstitial {
    public enum InterstitialState { IDLE, LOADING, READY, SHOWING, DESTROYED }

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    /** What carries the ad; with no fill it never carries one. */
    public class MoPubInterstitialView {
        protected String getCustomEventClassName() {
            return null;
        }
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private InterstitialState state = InterstitialState.IDLE;
    private MoPubInterstitialView interstitialView;

    /**
     * The ad unit id is ignored, unlike the SDK, which requests ads for it.
     */
    public MoPubInterstitial(Context context, String adUnitId) {
        this.context = context;
    }

    public void load() {
        if (state == InterstitialState.DESTROYED || state == InterstitialState.LOADING) return;
        state = InterstitialState.LOADING;
        handler.post(() -> {
            if (state != InterstitialState.LOADING) return;
            state = InterstitialState.IDLE;
            if (listener != null) listener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
        });
    }

    public boolean show() {
        return false;
    }

    public boolean isReady() {
        return state == InterstitialState.READY;
    }

    public void destroy() {
        state = InterstitialState.DESTROYED;
        handler.removeCallbacksAndMessages(null);
    }

    public InterstitialState getCurrentInterstitialState() {
        return state;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    private MoPubInterstitialView getMoPubInterstitialView() {
        if (interstitialView == null) interstitialView = new MoPubInterstitialView();
        return interstitialView;
    }

    public Context getContext() {
        return context;
    }
}
