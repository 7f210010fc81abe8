/*
 * Application entry point that wires app-wide services when the process starts. initApplication
 * records the singleton, then runs a fixed sequence of setup steps that take their collaborators
 * from ColoringBookComponent. Storage is opened before FeatureUnlocker is initialised, and
 * FeatureUnlocker is initialised before the watermark and no_ads subscriptions that call it. Rx
 * subscriptions made here are collected in one CompositeDisposable, and the no_ads purchase state
 * drives FeatureUnlocker through updateNoAdsState.
 */
package com.brivirel.coloring_book;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brivirel.android.MultiProcessApplication;
import com.brivirel.android.Platforms;
import com.brivirel.android.builder.ModuleConfigBuilder;
import com.brivirel.android.builder.ModuleSetup;
import com.brivirel.android.builder.RemoteConfigBuilder;
import com.brivirel.braze.NoCreativeManager;
import com.brivirel.coloring_book.ads.feature_unlocker.FeatureUnlocker;
import com.brivirel.coloring_book.k.network.NetworkConnectivity;
import com.brivirel.coloring_book.download.ExpansionManager;
import com.brivirel.coloring_book.job.AppJobCreator;
import com.brivirel.coloring_book.job.SocialFeedJobCreator;
import com.brivirel.coloring_book.job.MainJobCreator;
import com.brivirel.coloring_book.job.MultiJobCreator;
import com.brivirel.coloring_book.limited_offer.LimitedOfferManager;
import com.brivirel.coloring_book.nightstand.crash.NightstandSession;
import com.brivirel.coloring_book.ui.deeplink.DeepLinkActivity;
import com.brivirel.coloring_book.ui.tutorial.TutorialManager;
import com.brivirel.coloring_book.utils.SessionStartController;
import com.brivirel.coloring_book.utils.display.NotNullChecks;
import com.brivirel.coloring_book.utils.network.NetworkModule;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;
import com.evernote.android.job.JobManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.squareup.leakcanary.LeakCanary;

import io.reactivex.Maybe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import io.realm.Realm;

import timber.log.Timber;

public class App extends MultiProcessApplication {
    /**
     * Holds the subscriptions from observeNoAds, loadWatermarkAd and each updateNoAdsState call
     * together in one container.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Returns the instance set at the start of initApplication; before that point, instance is
     * still null when it is passed to the not-null check.
     */
    public static App getInstance() {
        NotNullChecks.INSTANCE.requireNonNull(instance);
        return instance;
    }

    private static App instance;

    /**
     * The application as a Context, for the classes that have no other one.
     */
    public static Context getAppContext() {
        return getInstance();
    }

    @Override
    protected void initApplication() {
        // Set first so that getInstance and getAppContext return this application to code reached
        // from the steps below.
        App.instance = this;

        AppPreferences prefs = ColoringBookComponent.getInstance().getAppSettings();

        initLeakDetection();
        onPreInit();
        onBeforeRxSetup();
        // Installed before any subscription made further down, so errors those subscriptions pass
        // to RxJavaPlugins reach this handler.
        initRxErrorHandler();
        onBeforeStorageInit();
        initStorage();
        // Runs after initStorage has opened the feature store it hands over, and before
        // loadWatermarkAd and observeNoAds, which both call FeatureUnlocker.
        initFeatureUnlocker(prefs);
        onBeforeSubscriptions();
        initSubscriptions();
        initPromoBlocks();
        initGoogleAnalytics();
        initJobs();
        initPurchases();
        initIfMainProcess();
        initLimitedOffers();
        loadWatermarkAd();
        initTracking(prefs);
        observeNoAds(prefs);
        initNoCreatives();
        TutorialManager.getInstance().startSessionCounting();
    }

    /**
     * An opened Braze push's no creative opens its link, carrying the no creative to the screen
     * that the link opens (as InterstitialAdController does with a message's link).
     */
    private void initNoCreatives() {
        // Each no creative the manager reports becomes a VIEW intent for its URI, aimed explicitly
        // at DeepLinkActivity, with the object attached as the no_creative extra.
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an activity.
        NoCreativeManager.getInstance().setListener(noCreative -> startActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(noCreative.getUri()), this, DeepLinkActivity.class)
                        .putExtra("no_creative", noCreative)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
    }

    /**
     * When the user owns the no_ads in-app purchase,
     * the no_ads feature is unlocked.
     */
    private void observeNoAds(AppPreferences prefs) {
        // hasNoAdsInapp is observed as a stream, so each emitted value, not only the current one,
        // is passed to updateNoAdsState.
        disposables.add(prefs.hasNoAdsInapp()
                .asObservable()
                .subscribe((hasNoAds) -> updateNoAdsState(hasNoAds)));
    }

    /**
     * Sets up networking: the network module is initialised first, and its HTTP client is then
     * passed to ExpansionManager together with connectivity and the stored expansion settings.
     */
    private void initTracking(AppPreferences prefs) {
        NetworkModule networkModule = ColoringBookComponent.getInstance().getNetworkModule();

        networkModule.initialize(App.this);

        NetworkConnectivity networkConnectivity = ColoringBookComponent.getInstance().getNetworkConnectivity();
        ExpansionManager.INSTANCE.initialize(
                App.this,
                networkConnectivity,
                prefs.getDebugStorageTypePref().get(),
                prefs.getExpansionVersion(),
                networkModule.getHttpClient()
        );
    }

    private void initGoogleAnalytics() {
        GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(App.this);
        googleAnalytics.newTracker(R.xml.analytics);
    }

    private void initJobs() {
        // Four job creators are registered on the created JobManager, after which
        // SessionStartController starts observing the session with the app settings.
        JobManager jobManager = JobManager.create(this);
        jobManager.addJobCreator(new MultiJobCreator());
        jobManager.addJobCreator(new MainJobCreator());
        jobManager.addJobCreator(new AppJobCreator());
        jobManager.addJobCreator(new SocialFeedJobCreator());
        new SessionStartController(ColoringBookComponent.getInstance().getAppSettings()).observeSession();
    }

    private void initLeakDetection() {
        // LeakCanary runs its heap analysis in a separate process; in that process, installation
        // is skipped and only this step returns early.
        if (LeakCanary.isInAnalyzerProcess(App.this)) return;
        LeakCanary.install(App.this);
    }

    private void initLimitedOffers() {
        LimitedOfferManager.getInstance().start();
    }

    private void initSubscriptions() {
        ColoringBookComponent.getInstance().createSdkInitializer().initialize();
    }

    private void onBeforeStorageInit() {

    }

    private void initPromoBlocks() {
        // Two promo modules, "slider" and "whatsnew", are built the same way from remote config
        // values read through Platforms, with an empty third argument and the same fixed final
        // string, and both go to ModuleSetup in one call.
        ModuleConfigBuilder sliderModuleConfig = new ModuleConfigBuilder(
                "slider", new RemoteConfigBuilder(
                Platforms.INSTANCE.getConfigValue("promo_block_slider_url"),
                Platforms.INSTANCE.getConfigValue("promo_block_slider_api_key"),
                "",
                Platforms.INSTANCE.getConfigValue("promo_block_slider_password"),
                Platforms.INSTANCE.getConfigValue("promo_block_slider_content_name"),
                "4.26"
        ));

        ModuleConfigBuilder whatsNewModuleconfig = new ModuleConfigBuilder(
                "whatsnew", new RemoteConfigBuilder(
                Platforms.INSTANCE.getConfigValue("promo_block_whats_new_url"),
                Platforms.INSTANCE.getConfigValue("promo_block_whats_new_api_key"),
                "",
                Platforms.INSTANCE.getConfigValue("promo_block_whats_new_password"),
                Platforms.INSTANCE.getConfigValue("promo_block_whats_new_content_name"),
                "4.26"
        ));

        ModuleSetup.INSTANCE.setUp(App.this, sliderModuleConfig, whatsNewModuleconfig);
    }

    private void initStorage() {
        Realm.init(App.this);
        // Every store is opened before use; only the memory store opens in the background. The
        // feature store is opened before it is passed to FeatureUnlocker next.
        ColoringBookComponent.getInstance().getDiskStore().open(false);
        ColoringBookComponent.getInstance().getMemoryStore().open(true);
        ColoringBookComponent.getInstance().getFeatureStore().open(false);
    }

    private void onPreInit() {

    }

    private void onBeforeSubscriptions() {

    }

    private void initPurchases() {
        ColoringBookComponent.getInstance().getRelaxingSoundsManager().registerLifecycleCallbacks();
    }

    private void initRxErrorHandler() {
        // Each error that reaches the global Rx handler is logged with its stack trace and goes no
        // further.
        RxJavaPlugins.setErrorHandler(e -> Timber.e(e, "Exception from default Rx handler"));
    }

    private void loadWatermarkAd() {
        AppPreferences prefs = ColoringBookComponent.getInstance().getAppSettings();
        // The watermark unlock flag is observed on the io scheduler. distinctUntilChanged passes
        // only changes, so true, true, false writes true and then false into the isWatermarkHidden
        // preference.
        disposables.add(FeatureUnlocker.INSTANCE.observeFeatureUnlocked("watermark")
                .subscribeOn(Schedulers.io())
                .distinctUntilChanged()
                .subscribe(prefs.isWatermarkHidden().asConsumer()));
    }

    private void initIfMainProcess() {
        // No process check happens here; the step only installs the NightstandSession crash
        // handler.
        NightstandSession.getInstance().installCrashHandler();
    }

    private void onBeforeRxSetup() {

    }

    private void initFeatureUnlocker(AppPreferences prefs) {
        FeatureUnlocker.INSTANCE.init(prefs.isPremium(), ColoringBookComponent.getInstance().getFeatureStore());
    }

    private void updateNoAdsState(boolean hasNoAds) {
        // A true value unlocks no_ads with -1L as the second argument, while false only reads the
        // current status. Either result is logged. Each call adds another disposable to the
        // composite.
        disposables.add(Maybe.just(hasNoAds)
                .flatMap(noAds -> noAds ?
                        FeatureUnlocker.INSTANCE.unlockFeature("no_ads", -1L) :
                        FeatureUnlocker.INSTANCE.getFeatureStatus("no_ads"))
                .subscribe(integer -> Timber.d("Status = %s", integer)));
    }
}
