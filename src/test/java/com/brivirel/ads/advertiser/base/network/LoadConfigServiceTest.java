/*
 * Covers two config loader services that share a simple name but live in different packages. Each
 * test calls the service's static start, takes the started intent from the shadow application and
 * runs the service by hand with create and startCommand, because Robolectric records startService
 * instead of running it. A local broadcast receiver registered for both actions collects intents
 * into a list, and awaitBroadcast polls that list while idling the main looper. The success cases
 * check the stored or attached config; the failure cases stop the server first and check that a
 * broadcast still arrives.
 */
package com.brivirel.ads.advertiser.base.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivirel.ads.advertiser.base.AdConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import servers.AdConfigServer;

/** Both config loader services: download, store or hand on, and broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadConfigServiceTest {

    /**
     * A small JSON body given to the server; stored and broadcast configs are compared against
     * this exact string.
     */
    private static final String CONFIG = "{\"interstitial\":{\"enabled\":1}}";
    private AdConfigServer server;
    /**
     * Filled by the receiver on the main thread and read with get(0), so only the first broadcast
     * is ever checked.
     */
    private final List<Intent> received = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AdConfigServer(CONFIG);
        // One filter carries both the base loader's action and the amvsinter loader's action, so a
        // single receiver serves all four tests.
        IntentFilter filter = new IntentFilter("com.brivirel.ads.advertiser.base.AD_CONFIG_LOADED");
        filter.addAction("com.brivirel.ads.advertiser.amvsinter.CONFIG_LOADED");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Unlike OptimizerTest.await, this helper does not assert; if the deadline passes, the
     * received.get(0) call that follows throws instead.
     */
    private void awaitBroadcast() throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (received.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void adConfigIsStoredAndAnnounced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoadConfigService.start(app, server.url());
        Intent started = shadowOf(app).getNextStartedService();
        // Flags 0 and start id 1 stand for a first, plain start of the service.
        Robolectric.buildService(LoadConfigService.class, started).create().startCommand(0, 1);

        awaitBroadcast();

        assertEquals("com.brivirel.ads.advertiser.base.AD_CONFIG_LOADED", received.get(0).getAction());
        // The stored config is read back through AdConfigStore, so the service must have persisted
        // the downloaded body exactly.
        assertEquals(CONFIG, AdConfigStore.get(app).load().getJson());
    }

    @Test
    public void aFailedAdConfigDownloadStillAnnouncesAndStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server is stopped before the start, so the download cannot succeed.
        server.stop();
        LoadConfigService.start(app, server.url());
        Intent started = shadowOf(app).getNextStartedService();
        LoadConfigService service = Robolectric.buildService(LoadConfigService.class, started)
                .create().startCommand(0, 1).get();

        awaitBroadcast();

        assertEquals("com.brivirel.ads.advertiser.base.AD_CONFIG_LOADED", received.get(0).getAction());
        // The service must stop itself even after the failed download.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void amvsinterConfigTravelsWithTheBroadcast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fully qualified because this loader has the same simple name as the class in this test's
        // package.
        com.brivirel.ads.advertiser.amvsinter.configloader.LoadConfigService.start(app, server.url());
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(com.brivirel.ads.advertiser.amvsinter.configloader.LoadConfigService.class, started)
                .create().startCommand(0, 1);

        awaitBroadcast();

        // This loader's result travels inside the intent as a serializable AdConfig under
        // configExtra.
        Serializable config = received.get(0).getSerializableExtra("configExtra");
        assertNotNull(config);
        assertEquals(CONFIG, ((com.brivirel.ads.advertiser.base.model.AdConfig) config).getJson());
    }

    @Test
    public void aFailedDownloadStillEndsWithABroadcastWithoutConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server.stop();
        // The server is stopped and a bad path is appended, so the download fails.
        com.brivirel.ads.advertiser.amvsinter.configloader.LoadConfigService.start(app, server.url() + "missing");
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(com.brivirel.ads.advertiser.amvsinter.configloader.LoadConfigService.class, started)
                .create().startCommand(0, 1);

        awaitBroadcast();

        // Either no extras at all or extras without configExtra count as a broadcast without
        // config.
        assertTrue(received.get(0).getExtras() == null || !received.get(0).hasExtra("configExtra"));
    }
}
