/*
 * Checks that the optimizer loads its config from the local ad config server in two ways: through
 * a URL system property during an ordinary activity start, and through an explicit init. It also
 * checks that a banner and the cached interstitial then request ads, and that each request fails
 * with NO_FILL. The public await helper is shared with other test classes; it polls a condition
 * while draining the Robolectric main looper, so callbacks posted there run during the wait.
 * Premium mode is checked last because it blocks further interstitial caching.
 */
package com.brivirel.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.brivirel.ads.advertiser.AdTokens;
import com.brivirel.ads.advertiser.interhelper2.InterHelper;
import com.brivirel.android.sessiontracker.SessionTracker;
import com.mopub.mobileads.DefaultInterstitialAdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.mopub.mobileads.OptimizedBannerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import servers.AdConfigServer;

/** The optimizer starts with its config; banners and the cached interstitial ask for ads, which the stand-in network never fills. */
@RunWith(RobolectricTestRunner.class)
public class OptimizerTest {

    private AdConfigServer server;

    @Before
    public void setUp() throws Exception {
        server = new AdConfigServer("{}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls every 20 ms for up to 60 s, so at most about 3000 rounds. Each round idles the main
     * looper so posted callbacks and listeners can run. The final assertion evaluates the
     * condition once more, so the test fails with no message if the deadline passed first.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline uses wall-clock time: Thread.sleep lets real time pass, while idling the
        // looper only runs work that is already due.
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void appsOwnStartLoadsTheConfigThroughItsSetting() throws Exception {
        // The property is set before any activity is built. It is cleared in finally so later
        // tests in the same JVM never see this server's URL.
        System.setProperty(AdConfigServer.URL_PROPERTY, server.url());
        try {
            // A session starts when a screen resumes; the optimizer that App started then loads.
            Robolectric.buildActivity(Activity.class).setup();
            // Any request count above zero proves that the URL from the property was used.
            await(() -> server.getRequestCount() > 0);
        } finally {
            System.clearProperty(AdConfigServer.URL_PROPERTY);
        }
    }

    @Test
    public void bannerAndCachedInterstitialRequestAdsOnceTheOptimizerIsReady() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SessionTracker.getInstance().initialize(app);
        Optimizer.init(app, server.url(), "OptimizerConfig.json",
                new AdTokens.Builder().setImpressionToken("imp").setClickToken("click").setRevenueToken("revenue").build());
        Optimizer optimizer = Optimizer.getInstance();
        // Initialization and the banner key are awaited separately; the key only matches once the
        // banner entry from OptimizerConfig.json has been applied.
        await(optimizer::isInitialized);
        await(() -> "YOUR_BANNER_PHONE_AD_UNIT_ID".equals(optimizer.getBannerConfig().getKey()));

        // The banner takes its ad unit from the config and asks for an ad.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OptimizedBannerView banner = new OptimizedBannerView(activity);
        List<MoPubErrorCode> bannerFailures = new ArrayList<>();
        banner.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override public void onBannerLoaded(MoPubView view) {}
            @Override public void onBannerFailed(MoPubView view, MoPubErrorCode errorCode) { bannerFailures.add(errorCode); }
        });
        // A throwaway value is passed on purpose; the assertion after it shows that the banner
        // reports the config's unit id instead.
        banner.setAdUnitId("ignored");
        assertEquals("YOUR_BANNER_PHONE_AD_UNIT_ID", banner.getAdUnitId());
        banner.loadAd();
        // The listener collects failures in a list, so await can watch for the first callback.
        await(() -> !bannerFailures.isEmpty());
        assertEquals(MoPubErrorCode.NO_FILL, bannerFailures.get(0));

        // The interstitial helper caches an interstitial for the session; nothing fills it.
        InterHelper.initialize();
        InterHelper helper = InterHelper.getInstance();
        List<MoPubErrorCode> interFailures = new ArrayList<>();
        helper.addCachedInterstitialListener(new DefaultInterstitialAdListener() {
            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                interFailures.add(errorCode);
            }
        });
        // True here means a load was started; the NO_FILL result arrives later through the
        // listener.
        assertTrue(helper.loadInterToCache(app));
        await(() -> !interFailures.isEmpty());
        assertEquals(MoPubErrorCode.NO_FILL, interFailures.get(0));
        // After the failed load nothing is cached, so both the ready check and show return false.
        assertFalse(helper.isCachedInterReady());
        assertFalse(helper.showCachedInter());

        // Premium users get no interstitials.
        helper.setPremium(true);
        // With premium set, the same call returns false and no load starts.
        assertFalse(helper.loadInterToCache(app));
    }
}
