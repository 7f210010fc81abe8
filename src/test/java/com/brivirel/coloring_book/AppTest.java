package com.brivirel.coloring_book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.brivirel.coloring_book.data.model.config.PremiumType;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

import servers.HoustonServer;

/**
 * App is the manifest's application: its start runs every init step and makes the shared pieces;
 * its houston settings apply the config of the track the server gives, and each new session is
 * counted.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private static HoustonServer houston;

    @BeforeClass
    public static void startHouston() throws Exception {
        houston = HoustonServer.startForApp(new String(Files.readAllBytes(Paths.get("src/main/assets/houston_config.json")), "UTF-8"),
                "houston_api_key", "houston_api_secret", "YYA00002");
    }

    @AfterClass
    public static void stopHouston() {
        houston.stop();
        System.clearProperty(HoustonServer.URL_PROPERTY);
    }

    @Test
    public void startInitializesTheApplication() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getInstance());
        assertSame(app, ColoringBookComponent.getInstance().getContext());

        AppPreferences prefs = ColoringBookComponent.getInstance().getAppSettings();
        for (int i = 0; i < 3000 && !prefs.isLdTrackIdFromHouston().get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("YYA00002", prefs.getSubsLdTrackId().get());
        assertEquals(PremiumType.LIFETIME, prefs.getPremiumScreenType().get());
        assertEquals(Boolean.FALSE, prefs.isFreeImagesForRewarded().get());

        // The first screen starts a session, which the session start trigger counts.
        int sessions = prefs.getSessionNumber().get();
        Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sessions + 1, (int) prefs.getSessionNumber().get());
    }
}
