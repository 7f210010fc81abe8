/*
 * Bridges a StartApp interstitial into MoPub's custom event interstitial contract.
 * loadInterstitial saves MoPub's listener, runs the StartAppCustomEventUtils setup and preference
 * steps, and creates a StartAppAd for the given context. The inner listener turns StartApp load
 * and display callbacks into calls on that saved MoPub listener, so loadInterstitial must run
 * before any callback arrives. onInvalidate drops the StartAppAd reference.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.support.annotation.Keep;

import com.Pinkamena;
import com.brivirel.ads.g;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppAd.AdMode;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.Map;

/**
 * Keeps the class under its own name when code shrinking runs.
 */
@Keep
public class StartAppInterstitial extends CustomEventInterstitial {

    /**
     * Keys read from the serverExtras map: "adTag" gives the tag string and "adMode" gives a mode
     * name.
     */
    private static final String KEY_AD_TAG  = "adTag";
    private static final String KEY_AD_MODE = "adMode";

    private static final String LOG_TAG = "StartAppInterstitial";

    private StartAppAd mStartAppAd;
    private InterstitialAdListener mInterstitialAdListener;
    private CustomEventInterstitialListener mCustomEventInterstitialListener;
    private String mAdTag;

    @Override
    protected void loadInterstitial(Context context, final CustomEventInterstitialListener customEventInterstitialListener,
            Map<String, Object> localExtras, Map<String, String> serverExtras) {

        // Saved first because every InterstitialAdListener callback calls methods on this field.
        mCustomEventInterstitialListener = customEventInterstitialListener;
        StartAppCustomEventUtils.checkInit(context, serverExtras);
        mAdTag = serverExtras.get(KEY_AD_TAG);
        mInterstitialAdListener = new InterstitialAdListener();
        getAdMode(localExtras, serverExtras);
        StartAppCustomEventUtils.extractAdPrefs(localExtras);

        //log
        g.b(LOG_TAG, "create and load interstitial");

        mStartAppAd = new StartAppAd(context);
        Pinkamena.DianePie();
    }

    @Override
    public void showInterstitial() {

        //log
        g.b(LOG_TAG, "show interstitial");

        Pinkamena.DianePieNull();
    }

    @Override
    protected void onInvalidate() {

        g.b(LOG_TAG, "invalidate interstitial");

        mStartAppAd = null;
    }

    /**
     * Builds the mode in three layers, with later layers winning: a default of AUTOMATIC, then a
     * recognised "adMode" server string, then a non-null mode from local extras. For example,
     * server "admode.fullpage" with no local extras gives FULLPAGE, and adding local extras that
     * report OFFERWALL gives OFFERWALL.
     */
    private AdMode getAdMode(Map<String, Object> localExtras, Map<String, String> serverExtras) {

        AdMode adMode = AdMode.AUTOMATIC;

        //get mode from server extras
        if (serverExtras.containsKey(KEY_AD_MODE)) {

            String value = serverExtras.get(KEY_AD_MODE);

            // Matching ignores case, so "ADMODE.FULLPAGE" also matches, while any unknown string
            // leaves the default unchanged.
            if (value.equalsIgnoreCase("AdMode.FULLPAGE")) {
                adMode = AdMode.FULLPAGE;
            } else if (value.equalsIgnoreCase("AdMode.OFFERWALL")) {
                adMode = AdMode.OFFERWALL;
            } else if (value.equalsIgnoreCase("AdMode.AUTOMATIC")) {
                adMode = AdMode.AUTOMATIC;
            }
        }

        //get mode from local extras
        if (localExtras.containsKey("startAppExtras")) {

            // Any value under "startAppExtras" must be a StartAppInterstitialExtras, or this cast
            // throws ClassCastException.
            AdMode extrasMode = ((StartAppInterstitialExtras) localExtras.get("startAppExtras")).getAdMode();

            // A null mode from local extras keeps whatever the server extras chose.
            if (extrasMode != null) {
                adMode = extrasMode;
            }
        }

        return adMode;
    }

    /**
     * Class that handle StartApp interstitial events
     */
    private class InterstitialAdListener implements AdDisplayListener, AdEventListener {

        private boolean mDisplayed = false;

        /*********************************************************************
         * AdEventListener methods
         */
        @Override
        public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
            g.b(LOG_TAG, "interstitial ad loaded");
            mCustomEventInterstitialListener.onInterstitialLoaded();
        }

        @Override
        public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
            g.b(LOG_TAG, "interstitial ad failed to load");
            // Every load failure is reported to MoPub as NETWORK_NO_FILL, whatever StartApp's
            // reason was.
            mCustomEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
        }


        /**********************************************************************
         * AdDisplayListener methods
         */
        @Override
        public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
            g.b(LOG_TAG, "interstitial ad dismissed");

            mCustomEventInterstitialListener.onInterstitialDismissed();
        }

        @Override
        public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
            g.b(LOG_TAG, "interstitial ad shown");

            mCustomEventInterstitialListener.onInterstitialShown();
        }

        @Override
        public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
            g.b(LOG_TAG, "interstitial ad clicked");
            mCustomEventInterstitialListener.onInterstitialClicked();
        }

        @Override
        public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
            g.b(LOG_TAG, "interstitial ad failed to display");
            // A failure to display is reported through the same failure callback as a load
            // failure, but with UNSPECIFIED as the code.
            mCustomEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.UNSPECIFIED);
        }

    }
}
