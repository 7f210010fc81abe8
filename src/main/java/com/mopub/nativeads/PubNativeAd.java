/*
 * Fetches a single PubNative native ad for MoPub's native mediation and exposes it as a
 * StaticNativeAd. loadNativeAd checks the server extras for an application token, preferring
 * "application_token" over "app_token", and wraps it in a PubnativeNativeAd with a new impression
 * tracker and click handler. That object's loadAd sends a PubnativeRequest for one ad. On success
 * the first returned model fills the static ad's fields, its main and icon images are pre-cached,
 * and only then is the MoPub listener told the ad has loaded. prepare, clear and destroy attach
 * the tracker and click handler to the views that show the ad and later detach them.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.view.View;

import com.Pinkamena;
import com.brivirel.ads.AdsLogger;
import com.brivirel.ads.advertiser.AdNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.pubnative.library.request.PubnativeRequest;
import net.pubnative.library.request.model.PubnativeAdModel;

@Keep
public class PubNativeAd extends CustomEventNative {

    /**
     * Log tag for custom event
     */
    private static final String TAG = "PubNativeAd";

    /**
     * Pubnative's own number of desired ads parameter
     */
    private final static String DEFAULT_AD_COUNT = "1";

    /**
     * Mopub ad load custom event entry's application token parameter
     */
    private static final String APPLICATION_TOKEN = "application_token";
    /**
     * Alternate key for the same token, read only when "application_token" is missing or maps to
     * null.
     */
    private static final String APP_TOKEN = "app_token";

    @Override
    protected void loadNativeAd(@NonNull final Context context,
                                @NonNull final CustomEventNativeListener customEventNativeListener,
                                @NonNull final Map<String, Object> localExtras,
                                @NonNull final Map<String, String> serverExtras) {
        AdsLogger.log(TAG, "loadNativeAd");

        // Only key presence is tested here, so a key mapped to null still passes the check; with
        // neither key present the load fails at once as a configuration error.
        if (!(serverExtras.containsKey(APPLICATION_TOKEN) || serverExtras.containsKey(APP_TOKEN))) {
            AdsLogger.log(TAG, "failed to parse adapter parameters");
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
            return;
        }

        // If "application_token" maps to a value, that value wins. Otherwise "app_token" is read,
        // so extras holding only "app_token" give its value, and a null "application_token" with
        // no "app_token" gives a null key.
        final String key = serverExtras.get(serverExtras.get(APPLICATION_TOKEN) != null ? APPLICATION_TOKEN : APP_TOKEN);
        final PubNativeAd.PubnativeNativeAd pubnativeNativeAd = new PubNativeAd.PubnativeNativeAd(
                context,
                key,
                new ImpressionTracker(context),
                new NativeClickHandler(context),
                customEventNativeListener);
        Pinkamena.DianePie();
    }

    @Keep
    public static class PubnativeNativeAd extends StaticNativeAd implements PubnativeRequest.Listener {

        /**
         * Context for NativeImageHelper's preCacheImages method
         */
        private final Context mContext;

        /**
         * Pubnative's Application Token provided by Pubnative to reference, identify, and allows you to
         * access ads in the server.
         */
        private final String mPlacementId;

        /**
         * Tracks impressions of the views the ad is shown in.
         */
        private final ImpressionTracker mImpressionTracker;

        /**
         * NativeClickHandler which opens the click destination URL.
         */
        private final NativeClickHandler mNativeClickHandler;

        /**
         * To communicate with MoPub Mediation to notify result of ad request
         */
        private final CustomEventNativeListener mCustomEventNativeListener;

        /**
         * Pubnative's PubnativeAdModel instance including loaded ad
         */
        private PubnativeAdModel mAdModel;


        /**
         * Only the application context is stored, so a passed Activity is not held by this ad.
         * adUnitId becomes mPlacementId, which is later sent as the "apptoken" parameter.
         */
        PubnativeNativeAd(final Context context,
                          final String adUnitId,
                          final ImpressionTracker impressionTracker,
                          final NativeClickHandler clickHandler,
                          final CustomEventNativeListener listener) {
            mContext = context.getApplicationContext();
            mPlacementId = adUnitId;
            mImpressionTracker = impressionTracker;
            mNativeClickHandler = clickHandler;
            mCustomEventNativeListener = listener;
        }

        void loadAd() {
            // Asks for one ad using the stored token; the outcome arrives on this object through
            // onPubnativeRequestSuccess or onPubnativeRequestFailed.
            AdsLogger.log(TAG, "loadAd");
            PubnativeRequest request = new PubnativeRequest();
            request.setParameter("apptoken", mPlacementId);
            request.setParameter("adcount", DEFAULT_AD_COUNT);
            request.setParameter("gid", "1010576");
            request.start(mContext, this);
        }


        /***********************************************************************************************
         *
         * Implementation of the StaticNativeAd methods
         *
         **********************************************************************************************/

        @Override
        public void handleClick(final View view) {
            // The click is reported before the destination opens; the URL is the one copied from
            // the ad model, and it is null if no ad was loaded.
            notifyAdClicked();
            mNativeClickHandler.openClickDestinationUrl(getClickDestinationUrl(), view);
        }

        @Override
        public void prepare(final View view) {
            // The tracker and click handler receive this ad as their callback target, and the view
            // is tagged with AdNetwork.PUBNATIVE to mark which network filled it.
            mImpressionTracker.addView(view, this);
            mNativeClickHandler.setOnClickListener(view, this);
            view.setTag(AdNetwork.PUBNATIVE);
        }

        @Override
        public void clear(final View view) {
            // Undoes prepare's registrations on this view before the superclass clears its own
            // state.
            mImpressionTracker.removeView(view);
            mNativeClickHandler.clearOnClickListener(view);
            super.clear(view);
        }

        @Override
        public void recordImpression(final View view) {
            // Forwards the tracker's impression to MoPub through the static ad's notification.
            notifyAdImpressed();
        }

        @Override
        public void destroy() {
            // The event listener is cleared first, so no events are sent while the tracker is torn
            // down.
            setNativeEventListener(null);
            mImpressionTracker.destroy();
            super.destroy();
        }


        /***********************************************************************************************
         *
         * Implementation of the PubNative request callback
         *
         **********************************************************************************************/

        @Override
        public void onPubnativeRequestSuccess(PubnativeRequest pubnativeRequest, List<PubnativeAdModel> list) {
            AdsLogger.log(TAG, "onAdRequestStarted");

            // A null or empty list is reported as EMPTY_AD_RESPONSE; when several models arrive,
            // only the first is used.
            if (list != null && !list.isEmpty()) {
                mAdModel = list.get(0);
                setClickDestinationUrl(mAdModel.getClickUrl());
                setIconImageUrl(mAdModel.getIconUrl());
                setMainImageUrl(mAdModel.getBannerUrl());
                setCallToAction(mAdModel.getCtaText());
                setTitle(mAdModel.getTitle());
                setText(mAdModel.getDescription());
                // The rating is passed as an extra under "star_rating_extra" rather than through a
                // typed setter.
                addExtra("star_rating_extra", mAdModel.getRating());
                setPrivacyInformationIconClickThroughUrl("=");

                // Pre-cache the main and icon images before reporting the ad as loaded
                final List<String> imageUrls = new ArrayList<>();
                // A null URL is skipped, so the list holds zero to two entries and the main image
                // comes first.
                final String mainImageUrl = getMainImageUrl();
                if (mainImageUrl != null) {
                    imageUrls.add(mainImageUrl);
                }
                final String iconImageUrl = getIconImageUrl();
                if (iconImageUrl != null) {
                    imageUrls.add(iconImageUrl);
                }

                // The ad counts as loaded only after caching succeeds; a caching failure fails the
                // whole ad with the helper's error code.
                NativeImageHelper.preCacheImages(mContext, imageUrls, new NativeImageHelper.ImageListener() {
                    @Override
                    public void onImagesCached() {
                        AdsLogger.log(TAG, "image cached");
                        mCustomEventNativeListener.onNativeAdLoaded(PubnativeNativeAd.this);
                    }

                    @Override
                    public void onImagesFailedToCache(NativeErrorCode nativeErrorCode) {
                        AdsLogger.log(TAG, "image failed to cache");
                        mCustomEventNativeListener.onNativeAdFailed(nativeErrorCode);
                    }
                });

            } else {
                mCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.EMPTY_AD_RESPONSE);
            }
        }

        @Override
        public void onPubnativeRequestFailed(PubnativeRequest pubnativeRequest, Exception e) {
            AdsLogger.log(TAG, "onAdRequestFailed");
            // Every request failure maps to UNSPECIFIED, and the exception itself is neither
            // logged nor forwarded.
            mCustomEventNativeListener.onNativeAdFailed(NativeErrorCode.UNSPECIFIED);
        }
    }
}
