package com.brivirel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.brivirel.android.common.prefs.PlatformPreferences;
import com.brivirel.android.config.DistributionType;
import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.services.HoustonConfig;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import servers.HoustonServer;

/**
 * The platforms start as App's start runs them: the config of the assets, the distribution, the
 * init flow and its modules, houston's attribution (from its asset, the server being down) and
 * then analytics.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PlatformsTest {

    private static final List<Long> steps = new ArrayList<>();

    @BeforeClass
    public static void setUp() {
        System.setProperty(HoustonServer.URL_PROPERTY, "http://127.0.0.1:9/");
        Platforms.INSTANCE.getTimeSubject().subscribe(steps::add);
    }

    @AfterClass
    public static void tearDown() {
        System.clearProperty(HoustonServer.URL_PROPERTY);
    }

    @Test
    public void startInitializesTheModulesAndFinishesOnAttribution() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences prefs = ColoringBookComponent.getInstance().getAppSettings();
        SharedPreferences log = app.getSharedPreferences("houston_log", Context.MODE_PRIVATE);
        for (int i = 0; i < 3000 && !(prefs.isLdTrackIdFromHouston().get() && log.contains("missed_data")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(Platforms.INSTANCE.getInfrastructureConfigProvider() instanceof HoustonConfig);
        // No store installed the app here, so the Google build runs as an OEM one.
        assertEquals(DistributionType.OEM, Platforms.INSTANCE.getDistributionType());
        assertEquals("coloring_book.subs.month", Platforms.INSTANCE.getConfigValue("subs_id_month"));
        assertEquals("YYA00001", prefs.getSubsLdTrackId().get());
        assertEquals("YYA00001", Platforms.INSTANCE.getAppConfig().getLdTrackId());
        // Adjust was given the track id once: it keeps it as the sent one.
        assertEquals("YYA00001", PlatformPreferences.getInstance(app).getLdTrackId().get());
        // The missed trace could not be reported, so it is kept for the next session.
        assertNotNull(log.getString("missed_data", null));
        // Session tracker, Adjust and the transaction manager start before houston.
        assertTrue(steps.toString(), steps.indexOf(102L) < steps.indexOf(111L)
                && steps.indexOf(112L) < steps.indexOf(115L) && steps.indexOf(116L) < steps.indexOf(109L)
                && steps.get(0) == 101L && steps.contains(110L));
    }
}
