package com.brivirel.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.activity.ComponentActivity;

import com.brivirel.android.config.AppConfig;
import com.brivirel.android.config.ConfigHolder;
import com.brivirel.android.event.commerce.TrialStartedEvent;
import com.brivirel.android.event.db.AppEventQuery;
import com.brivirel.android.event.db.AppEventStateManager;
import com.brivirel.android.event.manual.PremiumOptionSelectedEvent;
import com.brivirel.android.event.settings.SettingsChangeEvent;
import com.brivirel.coloring_book.platforms.analytics.trackers.OnboardingTutorialTracker;
import com.brivirel.coloring_book.platforms.analytics.trackers.SettingsViewTracker;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import io.reactivex.schedulers.Schedulers;

/**
 * The analytics module as the init flows start it: events logged before it starts are kept, then
 * every event reaches the trackers, and the event database records and reads them back, the
 * tutorial and settings events as the app's trackers log them.
 */
@RunWith(RobolectricTestRunner.class)
public class BrivirelSdkTest {

    private final AppEventStateManager database = AppEventStateManager.getInstance();

    @Test
    public void eventsReachTheTrackersAndTheEventDatabase() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Logged before the module starts: cached until the SDK has its config.
        BrivirelSdk.logEvent(new TrialStartedEvent("sub.week", "Premium", "Settings", "Weekly", "USD", 1.99));

        AppConfig appConfig = appConfig(app);
        appConfig.setLdTrackId("YYA00002");
        new AnalyticsModuleInitializer().initModule(app, appConfig);
        database.observeReady().filter(ready -> ready).timeout(60, TimeUnit.SECONDS).blockingFirst();

        BrivirelSdk.logEvent(new PremiumOptionSelectedEvent("Premium", "sub.week", "Settings"));
        BrivirelSdk.logEvent(new PremiumOptionSelectedEvent("Premium", "sub.year", "Settings"));
        // The onboarding's tracker: shown on create, skipped on destroy with the pages seen.
        ActivityController<ComponentActivity> onboarding = Robolectric.buildActivity(ComponentActivity.class);
        new OnboardingTutorialTracker("Onboarding", onboarding.get().getLifecycle(), null).onPageSelected(2);
        onboarding.setup().pause().stop().destroy();
        // A settings screen counts as viewed after 1.1 s on screen.
        SettingsViewTracker settings = new SettingsViewTracker();
        settings.restoreState("Sound", null);
        settings.scheduleTrack();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        BrivirelSdk.logEvent(new SettingsChangeEvent("Sound", "On", "Off"));

        // Commerce and manual events carry the segment (LD track) id; the others don't.
        awaitExists(query("Trial Started Settings").whereIn("Segment ID", Collections.singletonList("YYA00002")));
        // The same event twice: one row whose count is 2, with the data of the last one.
        awaitExists(query("Premium Option Selected Settings").whereGreaterOrEqual("count", Collections.singletonList("2")));
        awaitExists(query("Premium Option Selected Settings").whereIn("Product ID", Collections.singletonList("sub.year")));
        // Conditions on two keys: each key has its own row.
        awaitExists(query("Premium Option Selected Settings").whereIn("Product ID", Collections.singletonList("sub.year"))
                .whereIn("Screen ID", Collections.singletonList("Premium")));
        awaitExists(query("Tutorial Shown Onboarding").whereIn("Name", Collections.singletonList("OnboardingTutorial")));
        awaitExists(query("Tutorial Skipped Onboarding").whereIn("Pages viewed", Collections.singletonList("3")));
        awaitExists(query("Settings View Sound").whereIn("Section", Collections.singletonList("Sound")));
        awaitExists(query("Settings Change Sound").whereNotIn("New Value", Collections.singletonList("Off")));

        assertFalse(exists(query("Tutorial Shown Onboarding").whereIn("Segment ID", Collections.singletonList("YYA00002"))));
        assertFalse(exists(query("Settings Change Sound").whereIn("New Value", Collections.singletonList("Off"))));
        assertFalse(exists(query("Premium Option Selected Settings").whereGreater("count", Collections.singletonList("2"))));
        assertFalse(exists(query("Trial Started Other").whereIn("Product ID", Collections.singletonList("sub.week"))));
    }

    private static AppConfig appConfig(Application app) throws Exception {
        try (InputStreamReader in = new InputStreamReader(app.getAssets().open("platforms_config.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, ConfigHolder.class).getPlatformDistributionConfigs().get(0).getConfigs().get(0);
        }
    }

    private static AppEventQuery.Builder query(String eventName) {
        return new AppEventQuery.Builder().withEventId(eventName);
    }

    private boolean exists(AppEventQuery.Builder query) {
        return database.exists(query.build()).subscribeOn(Schedulers.io()).blockingGet();
    }

    private void awaitExists(AppEventQuery.Builder query) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        while (!exists(query) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(query.build().getSql(), exists(query));
    }
}
