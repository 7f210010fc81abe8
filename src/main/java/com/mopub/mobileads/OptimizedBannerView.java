/*
 * Wraps the cached banner so its ad unit is taken from the optimizer's banner config, each load
 * waits for the optimizer's init status, and a QuickBannerView runs beside the main banner until
 * the main ad loads. loadAd defers to loadFirstAd, which starts the quick banner; the quick
 * banner's callbacks put its view inside this one and retime the main refresh. Visibility changes
 * and pauseRefreshing pause, resume or disable refresh. mPendingResume, set in setAdVisibility, is
 * consumed by the next forceRefresh or invalidateBannerAdapter. Every subscription sits in one
 * CompositeDisposable that destroy, also run on detach, disposes.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.ads.config.banner.BannerConfig;
import com.brivirel.ads.AdsLog;
import com.brivirel.ads.Optimizer;
import com.brivirel.ads.advertiser.AdNetwork;
import com.brivirel.ads.advertiser.resources.ResourceIds;
import com.brivirel.ads.hacker.ConfigUpdateRegistry;
import com.mopub.mobileads.brivirel.A9BiddingDataProvider;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Locale;

public class OptimizedBannerView extends CachedBannerView
        implements QuickBannerView.QuickBannerListener {

    private static final String TAG = "OptimizedBannerView";

    /**
     * Holds the loader created by the latest getA9BiddingDataProvider call; the config-update
     * handler reads it right after that call assigns it.
     */
    private AmazonA9KeywordsLoader mKeywordsLoader;

    private ConfigUpdateRegistry configRegistry;
    private QuickBannerView mQuickBanner;
    private BannerConfig mBannerConfig;
    private BannerVisibilityListener mVisibilityListener;

    /**
     * Only tracked while mFilterPauseStateChanges is on: pauseRefreshing keeps it as the inverse
     * of its last argument, and loadFailUrl skips failure handling while it is false.
     */
    private boolean refreshingEnabled = true;
    private boolean mFilterPauseStateChanges = false;

    /**
     * Set once the quick banner has shown a view or failed, so loadFirstAd stops starting it;
     * initQuickBanner clears it again when the config enables the quick banner.
     */
    private boolean mQuickBannerActive;
    /**
     * Set by setAdVisibility; the next forceRefresh made while shown, or the next
     * invalidateBannerAdapter, clears it and takes the lighter path, so whichever of them runs
     * first consumes it.
     */
    private boolean mPendingResume;

    /**
     * Holds every subscription of this view; once destroy disposes it, RxJava disposes anything
     * added later at once, so loads requested after destroy never run.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The latest init-status subscription of initQuickBanner, kept so a repeated call can drop the
     * previous one before subscribing again.
     */
    private Disposable mQuickBannerInit;

    public OptimizedBannerView(Context context) {
        this(context, null);
    }

    public OptimizedBannerView(Context context, AttributeSet attrs) {
        // Each view built from a Context gets its own registry instance.
        this(new ConfigUpdateRegistry(context), attrs);
    }

    public OptimizedBannerView(ConfigUpdateRegistry configRegistry, AttributeSet attrs) {
        super(configRegistry, attrs);

        AdsLog.debug(TAG, "Create new instance and register for optimizer config updates");

        this.configRegistry = configRegistry;
        // Registers this view for config updates; destroy unregisters it by registering null.
        this.configRegistry.register(this);

        mBannerConfig = Optimizer.getInstance().getBannerConfig();
        // Uses the private setter, because the public setAdUnitId ignores every id.
        setBannerAdUnit(mBannerConfig.getKey());

        // observe for optimizer config updates
        disposables.add(mBannerConfig.observeUpdates()
                .filter(integer -> integer == 100)
                .subscribe(integer -> {
                    // Only emissions equal to 100 pass the filter above. The
                    // getA9BiddingDataProvider call builds a fresh loader and stores it in
                    // mKeywordsLoader, which the next line uses; the ad unit is then re-read from
                    // the config, which may now hold a new key.
                    if (getA9BiddingDataProvider() != null) {
                        mKeywordsLoader.getKeyWords();
                    }
                    setBannerAdUnit(mBannerConfig.getKey());
                }));
    }

    /*
     * set banner ad unit from config
     */
    private void setBannerAdUnit(String adUnitId) {
        // Goes straight to the parent's setter, since this class's override does nothing.
        super.setAdUnitId(adUnitId);
    }

    /**
     * The ad unit comes from the config; ids set from outside are ignored.
     */
    @Override
    @Deprecated
    public void setAdUnitId(String adUnitId) {
        // do nothing
    }

    private void initQuickBanner() {
        // The same enabled flag that QuickBannerView.initAndLoad checks again before loading.
        final boolean shouldUseBackup = mBannerConfig.isEnabled();

        AdsLog.debugFormat(TAG, "Init & load QuickBanner: enabled %b. Optimizer initialized: %b",
                shouldUseBackup, Optimizer.getInstance().isInitialized());

        // When disabled nothing happens: no quick banner is created and mQuickBannerActive keeps
        // its value.
        if (shouldUseBackup) {
            // Reset so a later loadFirstAd may restart the quick banner after an earlier one
            // showed or failed.
            mQuickBannerActive = false;
            if (mQuickBanner == null) {
                mQuickBanner = new QuickBannerView(getContext(), this);
                // The quick banner reports to the same banner listener as this view.
                mQuickBanner.setBannerAdListener(getBannerAdListener());
            }
            if (mQuickBannerInit != null) {
                // CompositeDisposable.remove also disposes the removed subscription, so an earlier
                // pending init cannot load the quick banner a second time.
                disposables.remove(mQuickBannerInit);
            }
            // Captures the instance so the callback can tell whether it was destroyed or replaced
            // in the meantime.
            final QuickBannerView quickBanner = mQuickBanner;
            mQuickBannerInit = Optimizer.getInstance().getInitStatus()
                    .subscribe(b -> {
                        // If destroyQuickBanner ran before the optimizer finished initializing,
                        // mQuickBanner is null or another instance, and the stale one is not
                        // loaded.
                        if (mQuickBanner == quickBanner) {
                            quickBanner.initAndLoad();
                        }
                    });
            disposables.add(mQuickBannerInit);
        }
    }

    @Keep
    public void setShouldSkipScreenLock(boolean shouldSkipScreenLock) {
        getAdvertiserHelper().setShouldSkipKeyguardProtection(shouldSkipScreenLock);
    }

    /**
     * Pauses (true) or resumes (false) the main banner's refresh; with filtering on, repeated
     * calls with the same value are ignored.
     */
    public void pauseRefreshing(final boolean pause) {
        // Without a controller the call only logs a warning and changes no state.
        if (getAdViewController() == null) {
            AdsLog.warn(TAG, "[pauseRefreshing] something went wrong - AdViewController is null");
            return;
        }

        if (mFilterPauseStateChanges) {
            // Only act when the refreshing state actually changes.
            final boolean refreshEnabledStateChanged = refreshingEnabled == pause;
            refreshingEnabled = !pause;
            if (refreshEnabledStateChanged) {
                setRefreshPaused(pause);
            } else {
                AdsLog.debug(TAG, String.format(Locale.ENGLISH,
                        "[refreshing state didn't change = %s]", pause ? "paused" : "resumed"));
            }
        } else {
            // Without filtering every call is applied, repeats included.
            setRefreshPaused(pause);
        }
    }

    /**
     * Pausing stops the controller and also cancels the helper's external refresh timer, so no
     * scheduled reload fires while paused.
     */
    private void setRefreshPaused(boolean pause) {
        AdsLog.debug(TAG, String.format(Locale.ENGLISH, "[refreshing = %s]", pause ? "pause" : "resume"));
        if (pause) {
            getAdViewController().pauseRefresh();
            getAdViewController().getAdViewControllerAdvertiserHelper().cancelRefreshTimerExternal();
        } else {
            // Resuming without any ad response has nothing to refresh, so it starts a first load
            // through this class's loadAd, which waits for the optimizer.
            if (getAdResponse() != null) {
                getAdViewController().resumeRefresh();
            } else {
                loadAd();
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        AdsLog.debug(TAG, String.format(Locale.ENGLISH, "view visibility changed to [%s]",
                visibility == VISIBLE ? "VISIBLE" : (visibility == GONE ? "GONE" : "INVISIBLE")));
        // Read before super changes it, so the transition can be told apart below.
        final int oldVisibility = getVisibility();
        super.setVisibility(visibility);

        // Setting the same visibility again changes nothing. INVISIBLE only pauses refresh while
        // GONE turns autorefresh off, so returning to VISIBLE undoes whichever was applied.
        if (oldVisibility != visibility) {
            switch (visibility) {
                case VISIBLE:
                    if (oldVisibility == INVISIBLE) {
                        // Refreshing was paused when the view became invisible - resume it.
                        pauseRefreshing(false);
                    } else {
                        // Coming back from GONE, where autorefresh was disabled
                        setAutorefreshEnabled(true);
                    }
                    break;
                // Coming from GONE this only pauses; autorefresh stays off until the view becomes
                // VISIBLE.
                case INVISIBLE:
                    pauseRefreshing(true);
                    break;
                case GONE:
                    // After going GONE we're done with refreshing
                    setAutorefreshEnabled(false);
                    break;
            }
        }
    }

    @Override
    protected void adLoadingStarted() {
        super.adLoadingStarted();
        AdsLog.debug(TAG, "Start loading banner");
    }

    @Override
    protected boolean loadFailUrl(MoPubErrorCode errorCode) {
        // With filtering on and refreshing paused, the failure is neither logged nor passed to
        // super, and false is returned.
        return mFilterPauseStateChanges ?
                (refreshingEnabled && logBannerFailure(errorCode)) : logBannerFailure(errorCode);
    }

    private boolean logBannerFailure(MoPubErrorCode errorCode) {
        String country = Locale.getDefault().getCountry();
        AdsLog.debug(TAG, String.format(Locale.ENGLISH,
                "Banner attempt failed - [errorCode = %s], [adNetwork = %s], [country = %s]",
                errorCode, getFutureAdNetwork(), country));
        return super.loadFailUrl(errorCode);
    }

    @Override
    protected void adFailed(MoPubErrorCode errorCode) {
        // super runs first; the network is read for the log afterwards.
        super.adFailed(errorCode);

        String country = Locale.getDefault().getCountry();
        AdsLog.debug(TAG, String.format(Locale.ENGLISH,
                "Banner totally failed - [errorCode = %s], [adNetwork = %s], [country = %s]",
                errorCode, getFutureAdNetwork(), country));
    }

    @Override
    protected void adLoaded() {
        AdsLog.debug(TAG, String.format(Locale.ENGLISH, "Banner ad loaded - [adNetwork = %s], [country = %s]",
                getFutureAdNetwork(), Locale.getDefault().getCountry()));

        // The main ad replaces the quick banner, so it is destroyed before the parent handles the
        // loaded ad.
        destroyQuickBanner();
        super.adLoaded();
    }

    public interface BannerVisibilityListener {
        void onBannerVisibilityChanged(View view, int visibility);
    }

    public void setBannerVisibilityListener(BannerVisibilityListener listener) {
        mVisibilityListener = listener;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView may be this view or an ancestor; only changes of a banner view itself are
        // forwarded, and only when a listener is set.
        if (changedView instanceof OptimizedBannerView && mVisibilityListener != null) {
            AdsLog.debug(TAG,
                    String.format(Locale.ENGLISH, "Banner visibility changed - [%s]",
                            visibility == View.VISIBLE ? "VISIBLE" :
                                    (visibility == View.INVISIBLE ? "INVISIBLE" : "GONE")));
            mVisibilityListener.onBannerVisibilityChanged(this, visibility);
        }
    }

    @Override
    protected void creativeDownloaded() {
        AdsLog.debug(TAG, "creativeDownloaded");
        // A downloaded creative counts as loaded, which also destroys the quick banner.
        adLoaded();
    }

    /*
     * View utility methods
     */
    @Override
    public void loadAd() {
        AdsLog.debugFormat(TAG, "Request load ad. Optimizer initialized: %b", Optimizer.getInstance().isInitialized());
        // Each call adds a subscription; the real load happens in loadFirstAd once the init status
        // emits, and never if destroy disposed the set first.
        disposables.add(Optimizer.getInstance().getInitStatus()
                .subscribe(b -> loadFirstAd()));
    }

    /**
     * Runs the parent's load, then starts the quick banner unless one has shown or failed since
     * the last initQuickBanner.
     */
    protected void loadFirstAd() {
        super.loadAd();
        AdsLog.debugFormat(TAG, "Start loading first banner. Optimizer initialized: %b", Optimizer.getInstance().isInitialized());
        if (!mQuickBannerActive) {
            initQuickBanner();
        }
    }

    @Override
    public void forceRefresh() {
        AdsLog.debug(TAG, "Force refresh");

        // Shown with a pending resume from setAdVisibility(), only timers are scheduled and no forced
        // refresh happens. Otherwise the view is hidden through super so autorefresh stays
        // enabled. Every path restarts the quick banner.
        if (isShown()) {
            // Only this branch consumes mPendingResume; while hidden the flag is left for a later
            // call.
            if (mPendingResume) {
                AdsLog.debug(TAG, "resumed - let's schedule timers");

                mPendingResume = false;
                if (getAdViewController() == null) {
                    AdsLog.warn(TAG, "[forceRefresh] something went wrong - AdViewController is null");
                } else {
                    getAdViewController().scheduleRefreshTimerIfEnabled();
                }
                initQuickBanner();
            } else {
                AdsLog.debug(TAG, "force refresh");

                super.setVisibility(View.GONE); // bypasses this class's setVisibility() handling
                super.forceRefresh();
                initQuickBanner();
            }
        } else {
            super.forceRefresh();
            initQuickBanner();
        }
    }

    @Override
    public void invalidateBannerAdapter() {
        AdsLog.debug(TAG, "invalidate banner adapter");

        // Shares the flag with forceRefresh: after setAdVisibility, the first of the two calls
        // skips its normal work, and here both the main and the quick banner adapters stay valid.
        if (mPendingResume) {
            mPendingResume = false;
        } else {
            super.invalidateBannerAdapter();
            if (mQuickBanner != null) {
                AdsLog.debug(TAG, "invalidate QuickBanner");
                // The quick banner's adapter is invalidated together with the main one.
                mQuickBanner.getAdvertiserHelper().invalidateMoPubAdapter();
            }
        }
    }

    @Override
    public void setAutorefreshEnabled(boolean enabled) {
        AdsLog.debug(TAG, String.format(Locale.ENGLISH, "set Auto-refresh enabled [%s]", enabled));
        super.setAutorefreshEnabled(enabled);
    }

    @Override
    public void destroy() {
        AdsLog.debug(TAG, "destroy and unregister from config updates");
        // After this, loadAd and initQuickBanner subscriptions are disposed as soon as they are
        // added, so a destroyed view does not load again.
        disposables.dispose();

        configRegistry.register(null);
        // Runs before super.destroy so the quick banner drops its listener and timeout first.
        destroyQuickBanner();
        super.destroy();
    }

    @Override
    protected void setAdVisibility(int visibility) {
        AdsLog.debug(TAG, "Ad Visibility Changed: " + visibility);

        // Set before super runs, so a forceRefresh or invalidateBannerAdapter made during or after
        // super.setAdVisibility sees it.
        mPendingResume = true;
        super.setAdVisibility(visibility);
    }

    @Override
    public A9BiddingDataProvider getA9BiddingDataProvider() {
        // A new loader is built on every call, from the tablet flag in resources, and kept in
        // mKeywordsLoader.
        mKeywordsLoader = new AmazonA9KeywordsLoader(getContext(),
                getResources().getBoolean(ResourceIds.is_tablet));
        return mKeywordsLoader;
    }

    /**
     * Turns on the state check in pauseRefreshing and the paused-state gate in loadFailUrl.
     */
    public void filterPauseStateChanges(boolean filter) {
        mFilterPauseStateChanges = filter;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The registry is told about each intercepted touch; whether the touch is intercepted is
        // left to the parent.
        configRegistry.onTouchIntercepted();
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AdsLog.debug(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        AdsLog.debug(TAG, "onDetachedFromWindow");
        // Detaching destroys the view, disposables included, so a view attached again later no
        // longer loads ads through loadAd.
        destroy();
        super.onDetachedFromWindow();
    }

    /*
     * Quick-banner methods
     */
    protected void destroyQuickBanner() {
        // Does nothing when no quick banner exists, so adLoaded, the failure callback and destroy
        // can each call it.
        if (mQuickBanner != null) {
            AdsLog.debug(TAG, "destroy QuickBanner");
            mQuickBanner.destroy();
            // Cleared so initQuickBanner builds a fresh instance and pending init callbacks for
            // the old one skip loading.
            mQuickBanner = null;
        }
    }

    /*
     * QuickBanner.QuickBannerListener callbacks
     */
    @Override
    public void quickAdViewReady(View quickBannerAd, ViewGroup.LayoutParams layoutParams) {
        AdsLog.debug(TAG, "QuickBanner adView Ready");

        // Marks the quick banner as active so loadFirstAd does not restart it.
        mQuickBannerActive = true;
        // The quick ad view replaces all current children, and the banner listener is then told
        // that this view has loaded.
        removeAllViews();
        addView(quickBannerAd, layoutParams);

        if (getBannerAdListener() != null) {
            getBannerAdListener().onBannerLoaded(this);
        }
    }

    @Override
    public void onQuickBannerFailed(AdNetwork adNetwork, MoPubErrorCode errorCode) {
        AdsLog.debug(TAG, "QuickBanner Failed");

        // A failure also counts as active, so loadFirstAd does not retry until initQuickBanner
        // runs again. QuickBannerView reports a disabled config as a failure with null network and
        // code, which lands here as well.
        mQuickBannerActive = true;
        destroyQuickBanner();

        String country = Locale.getDefault().getCountry();
        AdsLog.debug(TAG, String.format(Locale.ENGLISH,
                "Quick Banner totally failed - [errorCode = %s], [adNetwork = %s], [country = %s]",
                errorCode, adNetwork, country));
    }

    @Override
    public void onQuickBannerReady(Integer refreshTime) {
        AdsLog.debug(TAG, "QuickBanner Ready");

        AdViewController adViewController = getAdViewController();
        if (adViewController == null) {
            AdsLog.warn(TAG, "[onQuickBannerReady] something went wrong - AdViewController is null");
            return;
        }

        // Set auto-refresh
        adViewController.getAdViewControllerAdvertiserHelper().setQBRefreshTimeMillis(refreshTime);
        adViewController.cancelRefreshTimer();
        adViewController.getAdViewControllerAdvertiserHelper().resetStartLoadingTime();
        adViewController.resumeRefresh();
    }
}
