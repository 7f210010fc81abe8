/*
 * Runs houston against a local server started from the app's houston_config.json, which attributes
 * the track id YYA00002, and checks what the app's preferences and Platforms hold afterwards. Both
 * tests share that one server. They rely on the app's own start having run houston first, and the
 * second test then starts HoustonModule again by hand against an unreachable URL. The await helper
 * drives the paused main looper, because the results arrive there.
 */
package com.brivirel.android.houston;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.brivirel.android.Platforms;
import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.model.config.PremiumType;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import servers.HoustonServer;

/**
 * Houston as App's start runs it (services/HoustonConfig, the init flow's HoustonModule) against
 * the houston server's replacement.
 */
@RunWith(RobolectricTestRunner.class)
// App's start runs houston once a process: the first test sees it, the second starts it again.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@LooperMode(LooperMode.Mode.PAUSED)
public class HoustonModuleTest {

    /**
     * Static so that both tests and the class-level start and stop share one server.
     */
    private static HoustonServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppPreferences prefs = ColoringBookComponent.getInstance().getAppSettings();

    @BeforeClass
    public static void startHouston() throws Exception {
        // The server serves the asset's config, checks the given key and secret, and attributes
        // YYA00002.
        server = HoustonServer.startForApp(new String(Files.readAllBytes(Paths.get("src/main/assets/houston_config.json")), "UTF-8"),
                "houston_api_key", "houston_api_secret", "YYA00002");
    }

    @AfterClass
    public static void stopHouston() {
        server.stop();
        // Clears the URL property, including the override the second test sets.
        System.clearProperty(HoustonServer.URL_PROPERTY);
    }

    @Test
    public void appliesTheConfigTheServerAttributesAndRefreshesIt() throws Exception {
        // The app's start attributes in the background, so the test waits for the server's track
        // id to reach the preferences.
        await(() -> "YYA00002".equals(prefs.getSubsLdTrackId().get()));
        assertEquals(PremiumType.LIFETIME, prefs.getPremiumScreenType().get());
        assertEquals("YYA00002", Platforms.INSTANCE.getModuleRegistry().attribution().blockingFirst().getLdTrackId());
        // The server records the devices that called it, and the first one must carry the app's
        // package as bundle_id.
        assertEquals(app.getPackageName(), server.devices().get(0).get("bundle_id"));

        // The next session refreshes the config of its track from the server.
        prefs.getPremiumScreenType().set(PremiumType.DEFAULT);
        // Resetting the screen type first means only the new session's refresh can set LIFETIME
        // again.
        Robolectric.buildActivity(Activity.class).setup();
        await(() -> prefs.getPremiumScreenType().get() == PremiumType.LIFETIME);
    }

    @Test
    public void storedConfigFailingTheSchemaIsReplacedByTheAssetOfItsTrack() throws Exception {
        // Waits until the app's own houston start has finished, so it cannot overwrite the stored
        // values that are written next.
        await(() -> prefs.isLdTrackIdFromHouston().get());
        System.setProperty(HoustonServer.URL_PROPERTY, "http://127.0.0.1:9/");
        // commit() rather than apply(), so the values are on disk before the module reads them.
        // The stored config has a premium_screen value outside the schema and a negative
        // lto_session.
        app.getSharedPreferences("houston", Context.MODE_PRIVATE).edit()
                .putString("ldtrackid", "YYA00002")
                .putString("attr", "{\"trackId\":\"YYA00002\",\"config\":{\"premium_screen\":\"Unknown\",\"lto_session\":-1}}")
                .commit();
        // Cleared so that the assertions below can only pass if the restart writes them again.
        prefs.getSubsLdTrackId().set("");
        prefs.getPremiumScreenType().set(PremiumType.DEFAULT);

        // Houston started again, as the init flow starts it with App's settings.
        new HoustonModule().initModule(app, Platforms.INSTANCE.getAppConfig());

        await(() -> "YYA00002".equals(prefs.getSubsLdTrackId().get()));
        assertEquals(PremiumType.LIFETIME, prefs.getPremiumScreenType().get());
    }

    /**
     * Tries up to 3000 times, about 60 seconds of sleeps, running the paused main looper each
     * time, then asserts once so that a timeout fails the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
