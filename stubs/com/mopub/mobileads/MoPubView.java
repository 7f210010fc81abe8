/* Stand-in for the MoPub SDK fork the ads module was built on (com.mopub.*): no network, no fill. */
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.mopub.mobileads.brivirel.A9BiddingDataProvider;
import com.mopub.mobileads.brivirel.MoPubViewAdvertiserHelper;

/** A banner slot whose every request ends in onBannerFailed(NO_FILL). */
public class MoPubView extends FrameLayout {

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);
    }

    protected AdViewController mAdViewController;
    private BannerAdListener mBannerAdListener;
    private boolean preCachingEnabled = true;

    private final MoPubViewAdvertiserHelper advertiserHelper = new MoPubViewAdvertiserHelper() {
        @Override
        public void invalidateMoPubAdapter() {}

        @Override
        public boolean isPreCachingEnabled() {
            return preCachingEnabled;
        }

        @Override
        public void setPreCachingEnabled(boolean value) {
            preCachingEnabled = value;
        }

        @Override
        public void setMoPubAdVisibility(int visibility) {
            setAdVisibility(visibility);
        }
    };

    public MoPubView(Context context) {
        this(context, null);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAdViewController = new AdViewController(context, this);
    }

    public void setAdUnitId(String adUnitId) {
        if (mAdViewController != null) mAdViewController.setAdUnitId(adUnitId);
    }

    public String getAdUnitId() {
        return mAdViewController != null ? mAdViewController.getAdUnitId() : null;
    }

    public void loadAd() {
        if (mAdViewController != null) mAdViewController.loadAd();
    }

    public void forceRefresh() {
        if (mAdViewController != null) mAdViewController.forceRefresh();
    }

    public void destroy() {
        removeAllViews();
        if (mAdViewController != null) {
            mAdViewController.cleanup();
            mAdViewController = null;
        }
    }

    /**
     * This has no effect, because the controller's setter is empty; in the SDK it turns the
     * banner's automatic refresh on or off.
     */
    public void setAutorefreshEnabled(boolean enabled) {
        if (mAdViewController != null) mAdViewController.setAutorefreshEnabled(enabled);
    }

    public AdViewController getAdViewController() {
        return mAdViewController;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        mBannerAdListener = listener;
    }

    public BannerAdListener getBannerAdListener() {
        return mBannerAdListener;
    }

    public MoPubViewAdvertiserHelper getAdvertiserHelper() {
        return advertiserHelper;
    }

    public A9BiddingDataProvider getA9BiddingDataProvider() {
        return null;
    }

    public void invalidateBannerAdapter() {}

    public void adReady(String customEventClassName) {
        adLoaded();
    }

    protected void adLoadingStarted() {}

    protected void adLoaded() {
        if (mBannerAdListener != null) mBannerAdListener.onBannerLoaded(this);
    }

    protected void adFailed(MoPubErrorCode errorCode) {
        if (mBannerAdListener != null) mBannerAdListener.onBannerFailed(this, errorCode);
    }

    protected boolean loadFailUrl(MoPubErrorCode errorCode) {
        return mAdViewController != null && mAdViewController.loadFailUrl(errorCode);
    }

    protected void creativeDownloaded() {}

    protected void trackNativeImpression() {}

    protected void setAdVisibility(int visibility) {}
}
