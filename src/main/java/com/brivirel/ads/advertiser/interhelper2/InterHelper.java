/*
 * Process-wide coordinator for interstitials: a singleton created by initialize() that combines a
 * shared State, a CommandProcessor for custom-spot requests and a CachedInterManager holding one
 * preloaded ad. Session-tracker events drive it. A session start resets State, fires an optional
 * session-start spot and schedules caching, while waiting and ended sessions cancel pending
 * delayed work. Public methods check State flags (disabled, show limit, premium, paused, active
 * session) before delegating to the manager. After a successful cached show, a CachedInterListener
 * re-arms caching once the ad is dismissed.
 */
package com.brivirel.ads.advertiser.interhelper2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.ads.config.inter.InterConfigSettings;
import com.brivirel.ads.Optimizer;
import com.brivirel.ads.advertiser.interhelper2.processing.CommandProcessor;
import com.brivirel.ads.advertiser.interhelper2.processing.State;
import com.brivirel.ads.advertiser.interhelper2.command.CustomSpotCommand;
import com.brivirel.ads.advertiser.interhelper2.command.DefaultCommandExecutor;
import com.brivirel.ads.advertiser.interhelper2.condition.DefaultConditionFactory;
import com.brivirel.android.AppContext;
import com.brivirel.android.sessiontracker.SessionTracker;
import com.mopub.mobileads.DefaultInterstitialAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import app.http.HttpClients;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

@SuppressLint("CheckResult")
@Keep
public class InterHelper {

    /**
     * Delay between a session start and the session-start custom spot being shown.
     */
    private static final int SESSION_START_SPOT_DELAY_MS = 200;

    /**
     * The same instance is handed to CommandProcessor, so both see one set of flags.
     */
    private final State mState = new State();

    private final CommandProcessor mCommandProcessor;
    private final CachedInterManager mCachedInterManager;

    private InterConfigSettings mInterConfig;

    /**
     * Null until initialize() runs; getInstance() returns it as is, so callers before
     * initialization get null.
     */
    private static InterHelper sInstance;

    /**
     * Custom spot shown 200 ms after each session start; a null or empty value skips it.
     */
    private String mSessionStartCustomSpot;

    private Disposable showCachedInterDelayedTaskDisposable;
    private Disposable cacheInterOnStartDisposable;

    /**
     * Remembers a disable requested outside a session, so it survives the State.reset() done at
     * the next session start.
     */
    private boolean mWasDisabledProperly;

    private InterHelper() {
        mInterConfig = Optimizer.getInstance().getInterConfig();
        mCommandProcessor = new CommandProcessor(mState, new DefaultConditionFactory(), new DefaultCommandExecutor(mInterConfig));
        mCachedInterManager = new CachedInterManager();

        SessionTracker.getInstance()
                .getStateObservable()
                .subscribe(this::onSessionEvent);
        initInterListener();
    }

    public static InterHelper getInstance() {
        return sInstance;
    }

    private void initInterListener() {
        // Retries after one second on the main thread for any failure other than NO_FILL and
        // NO_CONNECTION; those two are not retried here.
        mCachedInterManager.addListener(new DefaultInterstitialAdListener() {
            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                if (errorCode != MoPubErrorCode.NO_FILL && errorCode != MoPubErrorCode.NO_CONNECTION) {
                    Completable.timer(1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(mCachedInterManager::reloadInterstitial);
                }
            }
        });
    }

    /**
     * Synchronized, with a null check, so concurrent first calls create a single instance; later
     * calls do nothing.
     */
    public static synchronized void initialize() {
        if (sInstance == null) {
            sInstance = new InterHelper();
        }
    }

    private void onSessionEvent(int event) {
        switch (event) {
            case SessionTracker.STATE_ACTIVE: {
                // Reset runs first, so the disable flag restored below lands in the fresh state
                // instead of being cleared by it.
                mState.reset();
                mState.setActiveUserSession(true);
                // Applied once: the flag is cleared here, so the session after this one starts
                // enabled unless disableForCurrentSession is called again.
                if (mWasDisabledProperly) {
                    InterHelperLogger.debug("restore [disable] for current session");
                    mState.setDisabledForSession(true);
                    mWasDisabledProperly = false;
                }

                // The spot field is read when the timer fires, not when it is scheduled, and
                // showFullscreenAd still checks the disabled flag at that point.
                Completable.timer(SESSION_START_SPOT_DELAY_MS, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> {
                            if (!TextUtils.isEmpty(mSessionStartCustomSpot)) {
                                showFullscreenAd(mSessionStartCustomSpot);
                            }
                        });

                // This config delay is in seconds, unlike the millisecond cached-inter delay. The
                // disposable is kept so that STATE_NONE can cancel it.
                cacheInterOnStartDisposable = Single.timer(mInterConfig.getSessionsStartCachingDelay(), TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSuccess(tick -> InterHelper.getInstance()
                                .loadInterToCache(AppContext.INSTANCE.getApp().getApplicationContext()))
                        .subscribe();
                break;
            }
            case SessionTracker.STATE_WAITING: {
                // Leaving the active state cancels any pending delayed show, whose callback then
                // receives false.
                mState.setActiveUserSession(false);
                cancelCachedInterDelayed();
                break;
            }
            case SessionTracker.STATE_NONE: {
                mState.setActiveUserSession(false);
                // Stops caching that was scheduled at session start but has not fired yet.
                if (cacheInterOnStartDisposable != null) {
                    cacheInterOnStartDisposable.dispose();
                }
                break;
            }
            case SessionTracker.STATE_INACTIVE:
                // STATE_INACTIVE still counts as an active user session for the show checks.
                mState.setActiveUserSession(true);
                break;
            default:
                /** ignore */
        }
    }

    public void addCachedInterstitialListener(MoPubInterstitial.InterstitialAdListener listener) {
        mCachedInterManager.addListener(listener);
    }

    public synchronized void cancelCachedInterDelayed() {
        // Disposing an unfinished timer triggers its doOnDispose, which reports false to that
        // request's callback.
        if (showCachedInterDelayedTaskDisposable != null && !showCachedInterDelayedTaskDisposable.isDisposed()) {
            showCachedInterDelayedTaskDisposable.dispose();
        }
    }

    public void disableForCurrentSession() {
        // During an active session the call only logs and changes nothing. Outside one, it sets
        // the flag now and marks it for restoration after the next session start's reset.
        if (SessionTracker.getInstance().isSessionActive()) {
            InterHelperLogger.debug("you should [disable] InterHelper before Session start");
        } else {
            InterHelperLogger.debug("[disable] for current session");
            mWasDisabledProperly = true;
            mState.setDisabledForSession(true);
        }
    }

    public void incrementAdsStats() {
        mState.recordAdShown();
    }

    public boolean isCachedInterReady() {
        return mCachedInterManager != null && mCachedInterManager.isReady();
    }

    /**
     * Guards run in this order: ad unit, disabled, show limit, premium, network. A load starts
     * only when the manager has neither a ready nor a loading ad, so repeated calls during a load
     * return false without a second request.
     */
    public synchronized boolean loadInterToCache(Context context) {
        final String adUnit = mInterConfig.getAuctionKey();
        if (adUnit == null) {
            InterHelperLogger.debug("can't prepare interstitial because adunit not exists");
            return false;
        }

        if (mState.isDisabledForSession()) {
            InterHelperLogger.debug("can't prepare interstitial because it disabled for current session");
            InterHelperLogger.logState(mState);
            return false;
        }

        if (mState.isShowLimitReached()) {
            InterHelperLogger.debug("can't prepare interstitial because reached the maximum show times");
            InterHelperLogger.logState(mState);
            return false;
        }

        if (mState.isPremium()) {
            InterHelperLogger.debug("can't prepare interstitial because state is premium");
            InterHelperLogger.logState(mState);
            return false;
        }

        if (!HttpClients.isNetworkAvailable(context)) {
            InterHelperLogger.debug("can't prepare interstitial because not connected");
            return false;
        }

        if (!mCachedInterManager.isReady() && !mCachedInterManager.isLoading()) {
            // Passes the application context, which the manager uses to construct the ad.
            return mCachedInterManager.loadInterstitial(context.getApplicationContext(), adUnit);
        }

        return false;
    }

    public void pause() {
        InterHelperLogger.debug("[pause]");
        mState.setPaused(true);
    }

    public void removeCachedInterstitialListener(MoPubInterstitial.InterstitialAdListener listener) {
        mCachedInterManager.removeListener(listener);
    }

    public void resume() {
        InterHelperLogger.debug("[resume]");
        mState.setPaused(false);
    }

    public void setCustomSpotOnSessionStart(String customSpot) {
        mSessionStartCustomSpot = customSpot;
    }

    public void setPremium(boolean premium) {
        mState.setPremium(premium);
    }

    public boolean shouldShowFullscreenAd() {
        return mState.isInterAllowed();
    }

    public synchronized boolean showCachedInter() {
        // Checks readiness first, then State.isInterAllowed, then pause and active session, then
        // premium. Any failure returns false without touching the ad.
        if (!mCachedInterManager.isReady()) {
            InterHelperLogger.debug("can't show cached inter: not ready");
            return false;
        }

        if (!mState.isInterAllowed()) {
            InterHelperLogger.debug("can't show cached inter: shouldShowFullscreenAd is false");
            InterHelperLogger.logState(mState);
            return false;
        }

        if (mState.isPaused() || !mState.hasActiveUserSession()) {
            InterHelperLogger.debug("can't show cached inter: inters are paused");
            return false;
        }

        if (mState.isPremium()) {
            InterHelperLogger.debug("can't show cached inter: state is premium");
            return false;
        }

        boolean interShowed = mCachedInterManager.showInterstitial();
        if (interShowed) {
            // Recorded only when the SDK reports a successful show. The new CachedInterListener
            // reloads the cache after this ad is dismissed.
            mState.recordAdShown();
            mCachedInterManager.addListener(new CachedInterListener(mCachedInterManager));
        }

        return interShowed;

    }

    public synchronized void showCachedInterDelayed(Consumer<Boolean> onResult) {
        // A new request cancels the previous pending one, whose callback then receives false, so
        // at most one delayed show is pending.
        cancelCachedInterDelayed();
        // getCachedInterDelay is treated as milliseconds. onResult receives false on cancellation
        // or error, and otherwise the result of showCachedInter, which runs all its checks when
        // the timer fires. A null onResult is allowed.
        showCachedInterDelayedTaskDisposable= Single.timer(mInterConfig.getCachedInterDelay(), TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> {
                    if (onResult != null) {
                        onResult.accept(false);
                    }
                })
                .doOnError(error -> {
                    if (onResult != null) {
                        onResult.accept(false);
                    }
                })
                .doOnSuccess(tick -> {
                    boolean success = showCachedInter();
                    if (onResult != null) {
                        onResult.accept(success);
                    }
                })
                .subscribe();
    }

    public synchronized void showFullscreenAd(String customSpot) {
        // Only the disabled-for-session flag is checked here; the remaining decisions are made
        // inside mCommandProcessor.process.
        if (mState.isDisabledForSession()) {
            InterHelperLogger.debug("can't process [event = %s] because of current state", customSpot);
            InterHelperLogger.logState(mState);
            return;
        }

        // A fresh command is built for each request.
        final CustomSpotCommand command = new CustomSpotCommand();
        mCommandProcessor.process(customSpot, command);
    }
}
