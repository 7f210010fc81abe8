package com.brivirel.android.houston;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.brivirel.android.Platforms;
import com.brivirel.android.config.AppConfig;
import com.brivirel.android.config.ConfigHolder;
import com.brivirel.android.sessiontracker.SessionTrackerModuleInitializer;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import servers.HoustonServer;

/**
 * Houston as the init flows start it: HoustonModule with the app's platforms config, its assets
 * and the houston server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
// The SDK alone, started by the test: App starts it with its own config at every start.
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HoustonModuleTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TestPlatformsSettings settings = new TestPlatformsSettings();
    private HoustonServer server;

    @After
    public void tearDown() {
        System.clearProperty(HoustonServer.URL_PROPERTY);
        if (server != null) server.stop();
    }

    @Test
    public void appliesTheConfigTheServerAttributesAndRefreshesIt() throws Exception {
        server = HoustonServer.startForApp(asset("houston_config.json"), "houston_api_key", "houston_api_secret", "YYA00002");
        List<String> relayed = new ArrayList<>();
        Platforms.INSTANCE.getModuleRegistry().attribution().subscribe(a -> relayed.add(a.getLdTrackId()));

        startHouston();

        HoustonAttribution<JsonObject> attribution = settings.awaitAttribution();
        assertEquals("YYA00002", attribution.getLdTrackId());
        assertEquals("Lifetime", attribution.getConfig().get("premium_screen").getAsString());
        assertEquals(List.of("YYA00002"), relayed);
        assertEquals(app.getPackageName(), server.devices().get(0).get("bundle_id"));

        // The active session then refreshes the config of its track from the server.
        JsonObject first = attribution.getConfig();
        long end = System.currentTimeMillis() + 10_000;
        while (attribution.getConfig() == first && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(attribution.getConfig() != first);
        assertEquals(first, attribution.getConfig());
        // stored once the attribution is applied (on another thread)
        assertEquals("YYA00002", app.getSharedPreferences("houston", Context.MODE_PRIVATE).getString("ldtrackid", null));
    }

    @Test
    public void fallsBackToTheAssetConfigWithoutTheServer() throws Exception {
        System.setProperty(HoustonServer.URL_PROPERTY, "http://127.0.0.1:9/");

        startHouston();

        HoustonAttribution<JsonObject> attribution = settings.awaitAttribution();
        assertEquals("YYA00001", attribution.getLdTrackId());
        assertEquals("Default", attribution.getConfig().get("premium_screen").getAsString());
        // The missed trace could not be reported, so it is kept for the next session.
        assertNotNull(awaitMissedTrace());
    }

    @Test
    public void storedConfigFailingTheSchemaIsReplacedByTheAssetOfItsTrack() throws Exception {
        System.setProperty(HoustonServer.URL_PROPERTY, "http://127.0.0.1:9/");
        app.getSharedPreferences("houston", Context.MODE_PRIVATE).edit()
                .putString("ldtrackid", "YYA00002")
                .putString("attr", "{\"trackId\":\"YYA00002\",\"config\":{\"premium_screen\":\"Unknown\",\"lto_session\":-1}}")
                .commit();

        startHouston();

        HoustonAttribution<JsonObject> attribution = settings.awaitAttribution();
        assertEquals("YYA00002", attribution.getLdTrackId());
        assertEquals("Lifetime", attribution.getConfig().get("premium_screen").getAsString());
    }

    private void startHouston() throws Exception {
        Platforms.infrastructureConfigProvider = settings;
        ConfigHolder holder;
        try (InputStreamReader in = new InputStreamReader(app.getAssets().open("platforms_config.json"), StandardCharsets.UTF_8)) {
            holder = new Gson().fromJson(in, ConfigHolder.class);
        }
        AppConfig appConfig = holder.getPlatformDistributionConfigs().get(0).getConfigs().get(0);
        // As the init flows do: the session tracker first, then houston.
        new SessionTrackerModuleInitializer().initModule(app, appConfig);
        new HoustonModule().initModule(app, appConfig);
        assertNotNull(settings.houston);
    }

    private String awaitMissedTrace() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        String trace;
        while ((trace = app.getSharedPreferences("houston_log", Context.MODE_PRIVATE).getString("missed_data", null)) == null
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return trace;
    }

    private String asset(String name) throws Exception {
        try (Scanner scanner = new Scanner(app.getAssets().open(name), "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }
}
