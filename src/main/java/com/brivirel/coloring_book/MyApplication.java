/*
 * Sets up process-wide state and third-party SDKs once per app process, when Android creates the
 * Application and before any activity or service runs. onCreate stores the static instance,
 * fetches the shared DataComponent, and then calls the init helpers in a fixed order. The helpers
 * that read prefs (analytics ids, Adjust, jobs and subscriptions) depend on dataComponent already
 * being assigned. Several helpers leave reactive subscriptions on pref changes. These clear the
 * cache, turn notifications off, forward the limit id to Analytics or route subscription state.
 * None of the returned subscriptions is kept or disposed, so they last as long as the process.
 */
package com.brivirel.coloring_book;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.brivirel.ads.AdsManager;
import com.brivirel.ads.advertiser.AdvertiserConfig;
import com.brivirel.coloring_book.ads.adjust.AdjustManager;
import com.brivirel.coloring_book.ads.controller.AdsController;
import com.brivirel.coloring_book.analytics.Analytics;
import com.brivirel.coloring_book.analytics.AnalyticsManager;
import com.brivirel.coloring_book.analytics.SessionManager;
import com.brivirel.coloring_book.core.BillingManager;
import com.brivirel.coloring_book.core.util.ApplicationProvider;
import com.brivirel.coloring_book.data.DataComponentProvider;
import com.brivirel.coloring_book.data.db.DatabaseInitializer;
import com.brivirel.coloring_book.data.storage.prefs.DataComponent;
import com.brivirel.coloring_book.image.history.ImageHistoryManager;
import com.brivirel.coloring_book.jobs.JobsScheduler;
import com.brivirel.coloring_book.jobs.NotificationHelper;
import com.brivirel.coloring_book.jobs.PushJobCreator;
import com.brivirel.coloring_book.jobs.ReminderJobCreator;
import com.brivirel.coloring_book.jobs.SyncJobCreator;
import com.brivirel.coloring_book.ui.tutorial.TutorialManager;
import com.brivirel.helpmorelib.HelpMoreConfig;
import com.brivirel.helpmorelib.HelpMoreManager;
import com.brivirel.mandala.coloring.book.R;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.evernote.android.job.i;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.mopub.common.logging.MoPubLog;

import io.fabric.sdk.android.Fabric;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.logging.Level;

public class MyApplication extends Application {

    /**
     * Assigned at the start of onCreate; until then getInstance passes null to
     * ApplicationProvider.get.
     */
    private static MyApplication instance;

    /**
     * Google Analytics tracker built from the R.xml.analytics config in initAnalytics; it stays
     * null until onCreate reaches that step.
     */
    private Tracker tracker;
    /**
     * Shared pref holder from DataComponentProvider; every helper that touches prefs dereferences
     * it, so it must be set before they run.
     */
    private DataComponent dataComponent;
    /**
     * Created once in initAdjust and held for the lifetime of the process.
     */
    private AdjustManager adjustManager;

    public static MyApplication getInstance() {
        return ApplicationProvider.get(instance);
    }

    /**
     * MultiDex.install runs here, before onCreate, because on platforms without built-in multidex
     * support classes in secondary dex files cannot be loaded until it has run.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so that code reached from the init calls below can already obtain the
        // application through getInstance.
        instance = this;

        com.squareup.a.a_2.a(this);

        // crash reporting is skipped for dev builds
        if (!"release".contentEquals("dev")) {
            Fabric.with(this, new Crashlytics(), new Answers());
        }

        // Gives RxJava a global handler for errors that cannot be delivered to a subscriber, such
        // as errors raised after disposal; without one, RxJava passes them to the thread's
        // uncaught-exception handler, which crashes the app.
        RxJavaPlugins.setErrorHandler(throwable -> f.a.a_2.b(throwable, "Exception from default Rx handler"));

        // Must be assigned before the init helpers below, which dereference dataComponent and
        // would otherwise throw NullPointerException.
        dataComponent = DataComponentProvider.get().getDataComponent();

        DatabaseInitializer.init(this);
        BillingManager.get().init(this);
        // The SDK helpers run in this order, and AnalyticsManager, SessionManager and
        // TutorialManager start only after all of them have returned.
        initAnalyticsIds();
        initAnalytics();
        initFlurry();
        initAdjust();
        initAds();
        initJobs();
        initHelpMore();
        initSubscriptions();

        AnalyticsManager.get().init();
        SessionManager.get().start();
        TutorialManager.get().init();
    }

    private void initAnalytics() {
        tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.analytics);
    }

    private void initFlurry() {
        new FlurryAgent.Builder()
                .withLogEnabled(false)
                .build(this, "YOUR_FLURRY_API_KEY");
    }

    private void initAdjust() {
        // The limit-id pref call with the fixed id runs only when the first-launch value is false
        // and the premium value is true, and it always comes before AdjustManager is constructed.
        final boolean firstLaunch = dataComponent.getFirstLaunchPref().b();
        if (!firstLaunch && dataComponent.getPremiumPref().b()) {
            dataComponent.getLimitIdPref().a("YYA00001");
        }
        adjustManager = new AdjustManager(this);
    }

    private void initAds() {
        AdsManager.init(this,
                "https://settings.example/uploads/ads_config.json",
                "OptimizerConfig.json",
                new AdvertiserConfig.Builder()
                        .setInterstitialId("YOUR_INTERSTITIAL_ID")
                        .setExitInterstitialId("YOUR_EXIT_INTERSTITIAL_ID")
                        .setRewardedVideoId("YOUR_REWARDED_VIDEO_ID")
                        .setBannerId("YOUR_BANNER_ID")
                        .build());

        // AdsManager.getInstance is used only after AdsManager.init has run on the statement
        // above; MoPub's own SDK log handler is silenced separately, and AdsController is
        // initialised last, once AdsManager is configured.
        AdsManager.getInstance().setLogLevel(-1);

        MoPubLog.setSdkHandlerLevel(Level.OFF);

        AdsController.get().init();
    }

    private void initJobs() {
        // init JobManager
        final i jobManager = i.a(this);
        jobManager.a(new PushJobCreator());

        jobManager.a(new SyncJobCreator());
        jobManager.a(new ReminderJobCreator());

        //task scheduling
        JobsScheduler.start();

        // react to every new non-empty limit id
        dataComponent.getLimitIdPref().e()
                .filter(id -> !TextUtils.isEmpty(id))
                .distinctUntilChanged()
                .subscribe(id -> {
                    // Empty ids are dropped and consecutive repeats are collapsed, so this runs
                    // once per change; for example, ids "A", "A", "", "B" give two calls. Every id
                    // except the single constant compared here clears the data cache, and
                    // notifications are disabled for every id that gets through.
                    if (!TextUtils.equals(id, "LIM00036")) {
                        dataComponent.clearCache();
                    }
                    NotificationHelper.setEnabled(false);
                });

        ImageHistoryManager.init();
    }

    private void initHelpMore() {
        // Built once with debug off, a help URL prefix, a remote config URL and a local file name,
        // then passed to a new HelpMoreManager.
        final HelpMoreConfig config = new HelpMoreConfig.Builder()
                .setDebug(false)
                .setHelpPrefix("http://help.example/coloring_book/help_")
                .setConfigUrl("https://settings.example/uploads/help_config.json")
                .setFileName("help_more")
                .build();

        new HelpMoreManager().init(this, config);
    }

    private void initSubscriptions() {
        // Consecutive equal subscription values are dropped before they reach the router's
        // subscriber, so it sees only changes.
        dataComponent.getSubsPref().e()
                .distinctUntilChanged()
                .subscribe(dataComponent.getSubsRouter().getSubscriber());

        dataComponent.getAdsPref().a(false);
    }

    /**
     * The filter passes only false values, so distinctUntilChanged lets just the first of them
     * through and flatMap subscribes to the limit-id chain once. For example, premium values
     * false, true, false give one inner subscription. From then on each distinct non-empty limit
     * id goes to Analytics.setLimitId.
     */
    private void initAnalyticsIds() {
        // pass the limit id to analytics while the user is not premium
        dataComponent.getPremiumPref().e()
                .filter(premium -> !premium)
                .distinctUntilChanged()
                .flatMap(premium -> dataComponent.getLimitIdPref().e()
                        .filter(id -> !TextUtils.isEmpty(id))
                        .distinctUntilChanged())
                .subscribe(Analytics::setLimitId);
    }
}
