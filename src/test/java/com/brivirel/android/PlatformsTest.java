package com.brivirel.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.brivirel.android.common.prefs.PlatformPreferences;
import com.brivirel.android.config.DistributionType;
import com.brivirel.android.houston.TestPlatformsSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import servers.HoustonServer;

/**
 * The platforms start as the app starts them: the config of the assets, the distribution, the
 * init flow and its modules, houston's attribution and then analytics.
 */
@RunWith(RobolectricTestRunner.class)
// The SDK alone, started by the test: App starts it with its own config at every start.
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PlatformsTest {

    @After
    public void tearDown() {
        System.clearProperty(HoustonServer.URL_PROPERTY);
    }

    @Test
    public void startInitializesTheModulesAndFinishesOnAttribution() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty(HoustonServer.URL_PROPERTY, "http://127.0.0.1:9/");
        TestPlatformsSettings settings = new TestPlatformsSettings();
        List<Long> steps = new ArrayList<>();
        Platforms.INSTANCE.getTimeSubject().subscribe(steps::add);

        Platforms.INSTANCE.start(app, null, settings);

        // No store installed the app here, so the Google build runs as an OEM one.
        assertEquals(DistributionType.OEM, Platforms.INSTANCE.getDistributionType());
        assertEquals("coloring_book.subs.month", Platforms.INSTANCE.getConfigValue("subs_id_month"));
        assertTrue(settings.houston != null);
        assertEquals("YYA00001", settings.awaitAttribution().getLdTrackId());
        assertEquals("YYA00001", Platforms.INSTANCE.getAppConfig().getLdTrackId());
        // Adjust was given the track id once: it keeps it as the sent one.
        assertEquals("YYA00001", PlatformPreferences.getInstance(app).getLdTrackId().get());
        // Session tracker, Adjust and the transaction manager start before houston.
        assertTrue(steps.toString(), steps.indexOf(102L) < steps.indexOf(111L)
                && steps.indexOf(112L) < steps.indexOf(115L) && steps.indexOf(116L) < steps.indexOf(109L)
                && steps.get(0) == 101L && steps.contains(110L));
    }
}
