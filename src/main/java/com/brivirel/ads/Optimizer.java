/*
 * Serves as the process-wide entry point for ad setup. init builds a single instance from the
 * application context. Building it creates the config manager, initializes MoPub through
 * OptimizerStub, creates the consent manager and starts closing ad activities when the session
 * tracker reports STATE_NONE. The config getters all delegate to the config manager. A
 * BehaviorSubject publishes init progress and turns true when the stub's MoPub callback fires;
 * global config updates with code 100 are re-applied to the stub on the main thread.
 */
package com.brivirel.ads;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;

import com.ads.config.banner.BannerConfig;
import com.ads.config.global.GlobalConfigSettings;
import com.ads.config.inter.InterConfigSettings;
import com.ads.config.nativ.NativeConfigProvider;
import com.ads.config.rewarded.RewardedConfigProvider;
import com.brivirel.ads.advertiser.AdTokens;
import com.brivirel.ads.advertiser.AnalyticsTracker;
import com.brivirel.android.sessiontracker.SessionTracker;
import com.mopub.mobileads.MoPubRewardedVideoManager;

import app.config.internal.AdConfigs;
import app.config.internal.OptimizerConfigManager;
import app.connectivity.AppContextHolder;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.subjects.BehaviorSubject;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class Optimizer implements AdConfigs {

    /**
     * volatile, so getInstance, which is not synchronized, sees the instance that the synchronized
     * init publishes.
     */
    private static volatile Optimizer instance;
    private final AdConfigs adsApi;
    private final OptimizerConsentManager consentManager;
    private final OptimizerStub stub;
    /**
     * Holds no value until MoPub init completes. It replays its latest value, so subscribers that
     * arrive after init still receive true.
     */
    private final BehaviorSubject<Boolean> initSubject = BehaviorSubject.create();

    /**
     * The order matters here: adsApi must exist before getGlobalConfig delegates to it, and the
     * stub must exist before the consent manager, which is handed it.
     */
    private Optimizer(Context context, String assetName, String baseUrl) {
        SessionTracker sessionTracker = SessionTracker.getInstance();
        adsApi = new OptimizerConfigManager(context, sessionTracker, assetName, baseUrl);

        stub = OptimizerStub.getInstance(context);

        // The callback may run later; only then does the init status become true.
        stub.initMoPub(adsApi, () -> initSubject.onNext(true));

        consentManager = new OptimizerConsentManager(context, getGlobalConfig(), stub);

        registerAdActivityCloser();

        final GlobalConfigSettings globalConfig = getGlobalConfig();
        // Applies the current global config once right away, because the subscription below
        // re-applies only on updates with code 100.
        stub.applyConfig(globalConfig);

        globalConfig.observeUpdates()
                .filter(code -> code == 100)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(code -> stub.applyConfig(globalConfig));
    }

    /**
     * Synchronized and idempotent: a later call returns at once and ignores its arguments,
     * including new tokens.
     */
    public synchronized static void init(Context context, String assetName, String baseUrl, AdTokens adTokens) {
        if (instance != null)
            return;

        // Installs a logging handler only if none is set and the plugins are not locked down, so a
        // handler the app already set is kept. Without any handler, RxJava routes undeliverable
        // errors to the thread's uncaught exception handler.
        if (!RxJavaPlugins.isLockdown() && RxJavaPlugins.getErrorHandler() == null) {
            RxJavaPlugins.setErrorHandler(throwable -> AdsLog.errorThrowable("Optimizer", throwable.getMessage(), throwable));
        }

        // The singleton keeps the application context, so an Activity passed in is not retained.
        Context applicationContext = context.getApplicationContext();

        instance = new Optimizer(applicationContext, assetName, baseUrl);

        // Tokens are set after construction, so any work during the constructor runs before
        // AnalyticsTracker has them.
        AnalyticsTracker.setTokens(adTokens);
    }

    /**
     * Returns null until init has run.
     */
    public static Optimizer getInstance() {
        return instance;
    }

    /**
     * On each STATE_NONE from the session tracker, finishes the current activity if its class name
     * is in AD_ACTIVITY_CLASS_NAMES. Then, after 1250 ms on the main thread, it asks
     * MoPubRewardedVideoManager to close any showing ad. The delayed close runs on every such
     * state change, whether or not an activity was finished.
     */
    private void registerAdActivityCloser() {
        SessionTracker sessionTracker = SessionTracker.getInstance();
        sessionTracker.getStateObservable()
                .filter(code -> code == SessionTracker.STATE_NONE)
                .subscribe(code -> {
                    Activity activity = sessionTracker.getCurrentActivity();
                    if (activity != null && AD_ACTIVITY_CLASS_NAMES.contains(activity.getLocalClassName())) {
                        AdsLog.verboseFormat("Optimizer", "destroy adActivity %s", activity.getLocalClassName());
                        activity.finish();
                    }

                    Completable.timer(1250L,  TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> MoPubRewardedVideoManager.closeShowingAd());
                });
    }


    @Override
    public GlobalConfigSettings getGlobalConfig() {
        return adsApi.getGlobalConfig();
    }

    @Override
    public BannerConfig getBannerConfig() {
        return adsApi.getBannerConfig();
    }

    @Override
    public InterConfigSettings getInterConfig() {
        return adsApi.getInterConfig();
    }

    @Override
    public RewardedConfigProvider getRewardedConfig() {
        return adsApi.getRewardedConfig();
    }

    /**
     * Switches the stub to test ads and turns on the test and debug flags in AppContextHolder.
     */
    public void enableTestAds() {
        stub.enableTestAds();
        AppContextHolder.setTestAdsEnabled(true);
        AppContextHolder.setDebugEnabled(true);
    }

    public OptimizerConsentManager getConsentManager() {
        return consentManager;
    }

    public Observable<Boolean> getInitStatus() {
        return initSubject;
    }

    /**
     * Returns false before the MoPub callback fires. hasValue is checked first because getValue
     * returns null when there is no value, and unboxing that null would throw.
     */
    public boolean isInitialized() {
        return initSubject.hasValue() && initSubject.getValue();
    }

    @Override
    public NativeConfigProvider getNativeConfig() {
        return adsApi.getNativeConfig();
    }

    /**
     * Sets the shared AdsLog level for the whole process.
     */
    public void setLogLevel(int logLevel) {
        AdsLog.setLogLevel(logLevel);
    }

    /**
     * Unwraps any chain of MutableContextWrappers down to the base context. If that context is an
     * Activity it is returned; otherwise the session tracker's current activity is returned.
     */
    public static Activity getActivity (Context context) {
        while (context instanceof MutableContextWrapper) {
            context = ((MutableContextWrapper) context).getBaseContext();
        }

        if (context instanceof Activity)
            return (Activity) context;

        return SessionTracker.getInstance().getCurrentActivity();
    }


    /**
     * Holds the fully qualified class names of ad SDK activities that the closer finishes. It is
     * an anonymous HashSet subclass whose initializer adds each entry when the class loads, before
     * any init can run the closer.
     */
    private static final Set<String> AD_ACTIVITY_CLASS_NAMES = new HashSet<String>() {
        {
            add("com.facebook.ads.AudienceNetworkActivity");
            add("com.facebook.ads.internal.ipc.RemoteANActivity");
            add("com.google.android.gms.ads.AdActivity");
            add("com.amazon.device.ads.AdActivity");
            add("com.verizon.ads.interstitialvastadapter.VASTActivity");
            add("com.verizon.ads.interstitialwebadapter.WebViewActivity");
            add("com.verizon.ads.webview.MRAIDExpandedActivity");

            //@unity
            add("com.unity3d.services.ads.adunit.AdUnitActivity");
            add("com.unity3d.services.ads.adunit.AdUnitSoftwareActivity");
            add("com.unity3d.services.ads.adunit.AdUnitTransparentActivity");
            add("com.unity3d.services.ads.adunit.AdUnitTransparentSoftwareActivity");
            //@unity

            //@smaato
            add("com.smaato.sdk.interstitial.InterstitialAdActivity");
            add("com.smaato.sdk.core.browser.SmaatoSdkBrowserActivity");
            add("com.smaato.sdk.rewarded.widget.RewardedInterstitialAdActivity");
            //@smaato

            //@fyber
            add("com.fyber.inneractive.sdk.activities.InneractiveRichMediaVideoPlayerActivity");
            add("com.fyber.inneractive.sdk.activities.InneractiveInternalBrowserActivity");
            add("com.fyber.inneractive.sdk.activities.InneractiveFullscreenAdActivity");
            add("com.fyber.inneractive.sdk.activities.InneractiveRichMediaVideoPlayerActivityCore");
            //@fyber

            //@mopub
            add("com.mopub.mobileads.MoPubActivity");
            add("com.mopub.mobileads.MraidActivity");
            add("com.mopub.common.MoPubBrowser");
            add("com.mopub.mobileads.MraidVideoPlayerActivity");
            add("com.mopub.mobileads.RewardedMraidActivity");


            add("com.mobfox.android.Ads.InterstitialActivity");
            add("com.mobfox.android.core.InAppBrowser");

            add("com.google.android.gms.common.api.GoogleApiActivity");

            //@pubnative
            add("net.pubnative.lite.sdk.consent.UserConsentActivity");
            add("net.pubnative.lite.sdk.interstitial.activity.MraidInterstitialActivity");
            add("net.pubnative.lite.sdk.interstitial.activity.VastInterstitialActivity");
        }
    };
}
