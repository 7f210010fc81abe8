package com.brivirel.android.analytics.tracker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivirel.android.event.commerce.TrialStartedEvent;
import com.brivirel.android.event.db.AppEventQuery;
import com.brivirel.android.event.db.AppEventStateManager;
import com.brivirel.android.event.manual.PremiumOptionSelectedEvent;
import com.brivirel.android.event.settings.SettingsChangeEvent;
import com.brivirel.android.event.tutorial.TutorialShownEvent;

import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DatabaseQueueTrackerTest {

    private final AppEventStateManager database = AppEventStateManager.getInstance();

    @Test
    public void recordsEventsAndReadsThemBack() throws Exception {
        DatabaseQueueTracker tracker = new DatabaseQueueTracker();
        // Tracked before the database is open: queued, then written once it is ready.
        tracker.track(new TrialStartedEvent("sub.week", "Premium", "Settings", "Weekly", "USD", 1.99));

        database.init(RuntimeEnvironment.getApplication());
        database.observeReady().filter(ready -> ready).timeout(10, TimeUnit.SECONDS).blockingFirst();

        tracker.track(new PremiumOptionSelectedEvent("Premium", "sub.week", "Settings"));
        tracker.track(new PremiumOptionSelectedEvent("Premium", "sub.year", "Settings"));
        tracker.track(new TutorialShownEvent("OnboardingTutorial", "Coloring", null, "1"));
        tracker.track(new SettingsChangeEvent("Sound", "On", "Off"));

        awaitExists(query("Trial Started Settings").whereIn("Product ID", Collections.singletonList("sub.week")));
        // The same event twice: one row whose count is 2, and the data of the last one.
        awaitExists(query("Premium Option Selected Settings").whereGreaterOrEqual("count", Collections.singletonList("2")));
        awaitExists(query("Premium Option Selected Settings").whereIn("Product ID", Collections.singletonList("sub.year")));
        awaitExists(query("Tutorial Shown OnboardingTutorial").whereIn("Position", Collections.singletonList("1")));
        awaitExists(query("Settings Change Sound").whereNotIn("New Value", Collections.singletonList("Off")));

        assertFalse(exists(query("Settings Change Sound").whereIn("New Value", Collections.singletonList("Off"))));
        assertFalse(exists(query("Premium Option Selected Settings").whereGreater("count", Collections.singletonList("2"))));
        assertFalse(exists(query("Trial Started Other").whereIn("Product ID", Collections.singletonList("sub.week"))));
    }

    private static AppEventQuery.Builder query(String eventName) {
        return new AppEventQuery.Builder().withEventId(eventName);
    }

    private boolean exists(AppEventQuery.Builder query) {
        return database.exists(query.build()).subscribeOn(Schedulers.io()).blockingGet();
    }

    private void awaitExists(AppEventQuery.Builder query) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!exists(query) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(query.build().getSql(), exists(query));
    }
}
