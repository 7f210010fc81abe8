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
import com.brivirel.android.config.DistributionType;
import com.brivirel.android.config.PremiumConfiguration;
import com.brivirel.android.init.PlatformsSettings;
import com.brivirel.android.sessiontracker.SessionTrackerModuleInitializer;
import com.brivirel.android.verification.selection.VerificationProvider;
import com.brivirel.android.verification.selection.VerificationSelector;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import io.reactivex.functions.Cancellable;
import servers.HoustonServer;

/**
 * Houston as the init flows start it: HoustonModule with the app's platforms config, its assets
 * and the houston server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HoustonModuleTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Settings settings = new Settings();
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
        assertEquals("YYA00002", app.getSharedPreferences("houston", Context.MODE_PRIVATE).getString("ldtrackid", null));

        // The active session then refreshes the config of its track from the server.
        JsonObject first = attribution.getConfig();
        long end = System.currentTimeMillis() + 10_000;
        while (attribution.getConfig() == first && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(attribution.getConfig() != first);
        assertEquals(first, attribution.getConfig());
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

    /** The app's side of houston, as its platforms settings give it. */
    private static final class Settings implements PlatformsSettings, HoustonExtenderApi<JsonObject>,
            HoustonConfigLoader<JsonObject> {
        Cancellable houston;
        HoustonAttribution<JsonObject> applied;

        HoustonAttribution<JsonObject> awaitAttribution() throws InterruptedException {
            long end = System.currentTimeMillis() + 10_000;
            while (applied == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue("no attribution applied", applied != null);
            return applied;
        }

        @Override public void onAttribution(HoustonAttribution<JsonObject> attribution) { applied = attribution; }
        @Override public HoustonConfigLoader<JsonObject> getConfigLoader() { return this; }
        @Override public ConfigAdapterFactory<JsonObject> getConfigAdapterFactory() {
            return new ConfigAdapterFactory<JsonObject>() {
                @Override public Class getConfigClass() { return JsonObject.class; }
            };
        }
        @Override public String getConfigAssetsPath() { return "houston_config.json"; }
        @Override public String getConfigSchemaAssetsPath() { return "houston_schema.json"; }
        @Override public void setHoustonInstance(Cancellable houston) { this.houston = houston; }
        @Override public String getLdTrackId2() { return null; }
        @Override public VerificationProvider getStorage() { return new VerificationSelector(); }
        @Override public PremiumConfiguration getConfigProvider() { return PremiumConfiguration.FREE; }
        @Override public boolean isOfflineMode() { return false; }
        @Override public boolean isAnalyticsEnabled() { return false; }
        @Override public boolean isTrackingEnabled() { return false; }
        @Override public boolean isTestMode() { return true; }
        @Override public boolean isDebugMode() { return false; }
        @Override public DistributionType getRemoteConfig() { return DistributionType.GOOGLE; }
        @Override public String getConfigFileName() { return "platforms_config.json"; }
    }
}
