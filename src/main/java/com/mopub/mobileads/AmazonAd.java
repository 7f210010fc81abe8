/*
 * Adapts an Amazon banner view to MoPub's custom banner event flow. loadBanner takes an app id
 * from server extras or the manifest meta-data and fails early with a configuration error if it is
 * blank. Otherwise it builds an AdLayout that fills its parent, registers this object as the
 * listener and starts a load. Amazon's callbacks then report through the stored banner listener:
 * success hands over the view, failures become MoPub error codes, and expansion counts as a click.
 * onInvalidate destroys the view and detaches it.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.widget.FrameLayout;

import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AmazonWrapper;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdListener;
import com.brivirel.ads.Logger;
import com.mopub.common.util.Views;

import java.util.Map;

@Keep
public class AmazonAd extends CustomEventBanner implements AdListener {
    private static final String LOG_TAG = "AmazonBanner";
    private AdLayout mAmazonAdView;
    /**
     * Set first in loadBanner, so every callback below that uses it relies on loadBanner having
     * run.
     */
    private CustomEventBanner.CustomEventBannerListener mBannerListener;
    private static final String APP_ID_KEY = "appKey";

    @Override
    protected void loadBanner(@NonNull Context context, @NonNull final CustomEventBannerListener customEventBannerListener,
                              @NonNull Map<String, Object> localExtras, @NonNull Map<String, String> serverExtras) {
        mBannerListener = customEventBannerListener;
        String appId;

        // Server extras take priority over the manifest; a key present with a null value leaves
        // appId null and fails the check below.
        if (serverExtras.containsKey(APP_ID_KEY)) {
            appId = serverExtras.get(APP_ID_KEY);
        } else {
            // retrieve app id from manifest.xml
            try {
                // A missing meta-data bundle or key throws on get or toString; the Throwable catch
                // turns either case into a null id.
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                appId = ai.metaData.get("amazon_ads_app_id").toString();
            } catch (Throwable t) {
                Logger.error(LOG_TAG, "Could not find amazon_ads_app_id in meta-data in Android manifest", t);
                appId = null;
            }
        }
        // An id such as "  " trims to length zero and is rejected like a missing one, so no ad
        // view is created.
        if (appId == null || appId.trim().length() == 0) {
            Logger.debug(LOG_TAG, "banner ad - app_id is missing");
            mBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }
        AmazonWrapper.a(context, appId);

        // config amazon ads SDK
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                );

        mAmazonAdView = new AdLayout(context, AdSize.g);
        mAmazonAdView.setLayoutParams(layoutParams);
        // The listener is attached before loadAd so the load result reaches onAdLoaded or
        // onAdFailedToLoad.
        mAmazonAdView.setListener(this);
        //Use AmazonWrapper to create ad request
        mAmazonAdView.loadAd(AmazonWrapper.a());
    }

    @Override
    public void onAdCollapsed(Ad ad) {
        Logger.debug(LOG_TAG, "banner ad - collapsed");
    }

    @Override
    public void onAdDismissed(Ad ad) {
        Logger.debug(LOG_TAG, "banner ad - dismissed");
    }

    @Override
    public void onAdExpanded(Ad ad) {
        // Expansion is the only event reported as a click; collapse and dismiss are only logged.
        Logger.debug(LOG_TAG, "banner ad - clicked");
        mBannerListener.onBannerClicked();
    }

    @Override
    public void onAdFailedToLoad(Ad ad, AdError error) {
        MoPubErrorCode errorCode;
        // NETWORK_ERROR and INTERNAL_ERROR both map to NETWORK_INVALID_STATE, and any unlisted
        // code becomes UNSPECIFIED.
        switch (error.getCode()) {
            case NO_FILL:
                errorCode = MoPubErrorCode.NETWORK_NO_FILL;
                break;
            case NETWORK_ERROR:
                errorCode = MoPubErrorCode.NETWORK_INVALID_STATE;
                break;
            case INTERNAL_ERROR:
                errorCode = MoPubErrorCode.NETWORK_INVALID_STATE;
                break;
            case NETWORK_TIMEOUT:
                errorCode = MoPubErrorCode.NETWORK_TIMEOUT;
                break;
            default:
                errorCode = MoPubErrorCode.UNSPECIFIED;
                break;
        }
        Logger.debug(LOG_TAG, "banner ad failed to load " + errorCode.toString());
        mBannerListener.onBannerFailed(errorCode);
    }

    @Override
    public void onAdLoaded(Ad ad, AdProperties adProperties) {
        Logger.debug(LOG_TAG, "banner ad - loaded successfully");
        // Passes MoPub the same view built in loadBanner.
        mBannerListener.onBannerLoaded(mAmazonAdView);
    }

    @Override
    public void onInvalidate() {
        // The view is null if loadBanner returned early, so destroy is skipped in that case.
        if (mAmazonAdView != null) {
            mAmazonAdView.destroy();
            mAmazonAdView.setListener(null);
        }
        Views.removeFromParent(mAmazonAdView);
    }

}
