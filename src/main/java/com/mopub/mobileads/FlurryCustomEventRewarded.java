/*
 * Adapts a Flurry interstitial ad to MoPub's rewarded-video custom event contract. MoPub calls
 * checkAndInitializeSdk first, which starts a Flurry session only if none is active, and then
 * loadWithSdkInitialized, which builds the interstitial for the ad space named in the server
 * extras and attaches the inner listener. That listener turns Flurry's fetch, display, click,
 * close, completion and error callbacks into MoPubRewardedVideoManager events keyed by this class
 * and the ad space name. mContext, mInterstitial and mAdSpaceName are shared by these steps, and
 * onInvalidate releases the interstitial and ends the session.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.Pinkamena;
import com.brivirel.ads.AdsLogger;
import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdInterstitial;
import com.flurry.android.ads.FlurryAdInterstitialListener;
import com.mopub.common.LifecycleListener;
import com.mopub.common.MoPubReward;

import java.util.Locale;
import java.util.Map;

@Keep
public class FlurryCustomEventRewarded extends CustomEventRewardedVideo {

    /**
     * Log tag for custom event
     */
    private static final String TAG = "FlurryCustomEventRewarded";

    /**
     * Context for internal {@link FlurryAdInterstitial} instance
     */
    private Context mContext;

    /**
     * Internal {@link FlurryAdInterstitial} instance
     */
    private FlurryAdInterstitial mInterstitial;

    /**
     * Ad Space name identifying the Flurry ad
     */
    private String mAdSpaceName;

    /**
     * The ad space name doubles as the network id, so this returns null until
     * loadWithSdkInitialized has read it from the server extras.
     */
    @Override
    protected String getAdNetworkId() {
        return mAdSpaceName;
    }

    @Override
    protected void onInvalidate() {
        // The listener is detached before destroy, so Flurry callbacks arriving after invalidation
        // no longer reach MoPubRewardedVideoManager.
        if (mInterstitial != null) {
            mInterstitial.setListener(null);
            mInterstitial.destroy();
        }

        // The session is ended even when no interstitial was ever created, and mContext is cleared
        // only afterwards because endSession needs it.
        FlurryAgentWrapper.getInstance().endSession(mContext);
        mContext = null;
    }

    /**
     * Returns true only when this call starts a new Flurry session with the "apiKey" server extra,
     * and false when a session is already active. The context is stored in both cases so that
     * onInvalidate can end the session.
     */
    @Override
    protected boolean checkAndInitializeSdk(@NonNull Activity launcherActivity, @NonNull Map<String, Object> localExtras, @NonNull Map<String, String> serverExtras) throws Exception {
        mContext = launcherActivity;

        if (!FlurryAgentWrapper.getInstance().isSessionActive()) {
            final String apiKey = serverExtras.get("apiKey");
            FlurryAgentWrapper.getInstance().startSession(launcherActivity, apiKey, null);

            AdsLogger.log(TAG, "rewarded ad - checkAndInitializeSdk");
            return true;
        }
        return false;
    }


    /**
     * mContext is replaced by the current activity, and the interstitial is built against it with
     * the "adSpaceName" extra, which is null if that key is absent.
     */
    @Override
    protected void loadWithSdkInitialized(@NonNull Activity launcherActivity, @NonNull Map<String, Object> localExtras, @NonNull Map<String, String> serverExtras) throws Exception {
        mContext = launcherActivity;

        // Ad Space identifier
        mAdSpaceName = serverExtras.get("adSpaceName");

        AdsLogger.log(TAG, String.format(Locale.ENGLISH, "rewarded ad - fetch for [adSpaceName = %s]", mAdSpaceName));
        mInterstitial = new FlurryAdInterstitial(mContext, mAdSpaceName);
        mInterstitial.setListener(new FlurryRewardedListener());

        // Targeting is applied after the listener is set, so the interstitial is fully configured
        // before any later fetch.
        FlurryAgentWrapper.setTargeting(mInterstitial);
        Pinkamena.DianePie();
    }

    /**
     * False until loadWithSdkInitialized has created the interstitial; after that it follows
     * Flurry's isReady.
     */
    @Override
    protected boolean hasVideoAvailable() {
        return (mInterstitial != null && mInterstitial.isReady());
    }

    @Override
    protected void showVideo() {
        // When no ad is ready this does nothing and reports nothing to MoPub.
        if (hasVideoAvailable()) {
            AdsLogger.log(TAG, "rewarded ad - show video");
            mInterstitial.displayAd();
        }
    }

    /**
     * Returning null means no activity lifecycle events are forwarded to this adapter.
     */
    @Override
    protected LifecycleListener getLifecycleListener() {
        return null;
    }


    /***********************************************************************************************
     *
     * Internal implementation of the Rewarded ad callback
     *
     **********************************************************************************************/

    private class FlurryRewardedListener implements FlurryAdInterstitialListener {

        /**
         * Every callback reports under FlurryCustomEventRewarded.class and the current
         * mAdSpaceName; a completed fetch becomes a MoPub load success.
         */
        @Override
        public void onFetched(FlurryAdInterstitial flurryAdInterstitial) {
            AdsLogger.log(TAG, "rewarded ad - fetched");
            MoPubRewardedVideoManager.onRewardedVideoLoadSuccess(FlurryCustomEventRewarded.class, mAdSpaceName);
        }

        @Override
        public void onRendered(FlurryAdInterstitial flurryAdInterstitial) {
            // Render and app-exit events are only logged and never forwarded.
            AdsLogger.log(TAG, "rewarded ad - rendered");
        }

        @Override
        public void onDisplay(FlurryAdInterstitial flurryAdInterstitial) {
            AdsLogger.log(TAG, "rewarded ad - display");
            // Display is what MoPub treats as the start of the rewarded video.
            MoPubRewardedVideoManager.onRewardedVideoStarted(FlurryCustomEventRewarded.class, mAdSpaceName);
        }

        @Override
        public void onClose(FlurryAdInterstitial flurryAdInterstitial) {
            AdsLogger.log(TAG, "rewarded ad - close");
            MoPubRewardedVideoManager.onRewardedVideoClosed(FlurryCustomEventRewarded.class, mAdSpaceName);
        }

        @Override
        public void onAppExit(FlurryAdInterstitial flurryAdInterstitial) {
            AdsLogger.log(TAG, "rewarded ad - app exit");
        }

        @Override
        public void onClicked(FlurryAdInterstitial flurryAdInterstitial) {
            AdsLogger.log(TAG, "rewarded ad - real click");
            MoPubRewardedVideoManager.onRewardedVideoClicked(FlurryCustomEventRewarded.class, mAdSpaceName);
        }

        @Override
        public void onVideoCompleted(FlurryAdInterstitial flurryAdInterstitial) {
            // The reward is granted only on video completion, labelled with the ad space name and
            // a fixed amount of -123.
            AdsLogger.log(TAG, "rewarded ad - completed");

            MoPubRewardedVideoManager.onRewardedVideoCompleted(FlurryCustomEventRewarded.class, mAdSpaceName, MoPubReward.success(mAdSpaceName, -123));
        }

        @Override
        public void onError(FlurryAdInterstitial flurryAdInterstitial, FlurryAdErrorType flurryAdErrorType, int errorCode) {
            // Only two error types are forwarded. A FETCH error becomes a load failure with
            // NETWORK_NO_FILL, a RENDER error becomes a playback error with VIDEO_PLAYBACK_ERROR,
            // and any other type is only logged, which leaves MoPub without a result.
            AdsLogger.log(TAG, String.format(Locale.ENGLISH, "rewarded ad - failed [error = %s] and [code = %d]", flurryAdErrorType.name(), errorCode));

            if (FlurryAdErrorType.FETCH.equals(flurryAdErrorType)) {
                MoPubRewardedVideoManager.onRewardedVideoLoadFailure(FlurryCustomEventRewarded.class, mAdSpaceName, MoPubErrorCode.NETWORK_NO_FILL);

            } else if (FlurryAdErrorType.RENDER.equals(flurryAdErrorType)) {
                MoPubRewardedVideoManager.onRewardedVideoPlaybackError(FlurryCustomEventRewarded.class, mAdSpaceName, MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
            }
        }
    }
}
