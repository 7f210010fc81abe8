/* Stand-in for the MoPub SDK fork the ads module was built on (com.mopub.*): no network, no fill. */
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.mopub.mobileads.brivirel.AdViewControllerAdvertiserHelper;

import java.util.List;

/** Requests for a banner; each ends with no fill on the main thread. */
public class AdViewController {
    private static final int DEFAULT_REFRESH_TIME_MILLISECONDS = 60000;

    private MoPubView moPubView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdViewControllerAdvertiserHelper advertiserHelper;

    public AdViewController(Context context, MoPubView view) {
        this.moPubView = view;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        final MoPubView view = moPubView;
        if (view == null) return;
        if (TextUtils.isEmpty(adUnitId)) {
            handler.post(() -> view.adFailed(MoPubErrorCode.MISSING_AD_UNIT_ID));
            return;
        }
        getAdViewControllerAdvertiserHelper().setLoading(true);
        view.adLoadingStarted();
        handler.post(() -> {
            getAdViewControllerAdvertiserHelper().setLoading(false);
            if (moPubView != null && !view.loadFailUrl(MoPubErrorCode.NO_FILL)) {
                view.adFailed(MoPubErrorCode.NO_FILL);
            }
        });
    }

    /** There is no further ad in a waterfall to try. */
    boolean loadFailUrl(MoPubErrorCode errorCode) {
        return false;
    }

    public void forceRefresh() {
        loadAd();
    }

    /**
     * Empty, unlike the SDK, which pauses, resumes and schedules an automatic refresh, so a banner
     * here never reloads by itself.
     */
    public void pauseRefresh() {}

    public void resumeRefresh() {}

    public void scheduleRefreshTimerIfEnabled() {}

    public void cancelRefreshTimer() {
        // This clears every queued callback, not only a refresh, so a NO_FILL still pending from
        // loadAd is dropped and the view's listener never hears of that load.
        handler.removeCallbacksAndMessages(null);
    }

    public Integer getRefreshTimeMillis() {
        return DEFAULT_REFRESH_TIME_MILLISECONDS;
    }

    public void setAutorefreshEnabled(boolean enabled) {}

    public void cleanup() {
        handler.removeCallbacksAndMessages(null);
        if (advertiserHelper != null) advertiserHelper.cleanup();
        moPubView = null;
    }

    public AdViewControllerAdvertiserHelper getAdViewControllerAdvertiserHelper() {
        if (advertiserHelper == null) {
            advertiserHelper = new AdViewControllerAdvertiserHelper() {
                {
                    setRefreshRunnable(AdViewController.this::loadAd);
                    setPreCacheRunnable(AdViewController.this::loadAd);
                }

                @Override
                public MoPubView getMoPubView() {
                    return moPubView;
                }

                @Override
                public void trackImpression(List<String> impressionTrackingUrl, String customEventClassName) {}

                @Override
                public void registerClick(String clickTrackingUrl, String customEventClassName) {}

                @Override
                public void cancelRefreshTimerExternal() {
                    cancelRefreshTimerAdvertiser(handler);
                }

                @Override
                public void internalLoadAdWhenNetworkUnavailable() {}

                @Override
                public void updateLocation() {}

                @Override
                public void setAdContentViewAdvertiser(View adContentView) {
                    this.setAdContentView(adContentView);
                }

                @Override
                public void applyA9KeyWords() {}
            };
        }
        return advertiserHelper;
    }

}
