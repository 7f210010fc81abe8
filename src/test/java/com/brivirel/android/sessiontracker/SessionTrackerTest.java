/*
 * Drives SessionTracker through Robolectric activity lifecycles and a paused main looper, and
 * checks its state, the states it publishes and the SessionService it starts and stops. A second
 * test fills an in-memory Room database with session events and reads the day count from
 * SessionTrackerStatsImpl.
 */
package com.brivirel.android.sessiontracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.room.Room;

import com.brivirel.android.sessiontracker.stats.SessionEvent;
import com.brivirel.android.sessiontracker.stats.SessionStatsDB;
import com.brivirel.android.sessiontracker.stats.SessionTrackerStatsImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kotlinx.coroutines.Dispatchers;

/**
 * The looper is paused, so delayed tasks such as the session timeout run only when the test
 * advances the main looper clock with idleFor.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SessionTrackerTest {

    @Test
    public void opensAndClosesSessionsAsActivitiesComeAndGo() {
        Application app = RuntimeEnvironment.getApplication();
        SessionTracker tracker = SessionTracker.getInstance();
        // Initialised with a null config, so the tracker needs no AppConfig for these lifecycle
        // callbacks.
        new SessionTrackerModuleInitializer().initModule(app, null);
        List<Integer> states = new ArrayList<>();
        // Every published state is recorded, so the exact sequence can be checked at the end.
        tracker.getStateObservable().subscribe(states::add);
        ShadowApplication shadowApp = shadowOf(app);

        // A resumed activity opens the session, and the session service starts.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // Advancing the clock runs the main thread tasks that open the session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(SessionTracker.STATE_ACTIVE, tracker.getState());
        // Robolectric records started services instead of running them, so the intent is read back
        // from the shadow.
        Intent started = shadowApp.getNextStartedService();
        assertEquals(new ComponentName(app, SessionService.class), started.getComponent());

        // Leaving and coming back within the timeout keeps the session: 200, then 201, then active.
        first.pause().stop();
        assertEquals(SessionTracker.STATE_WAITING, tracker.getState());
        // Back within 1500 ms the session survives, and after 2500 ms away it ends, so the test
        // needs a timeout longer than 1500 ms and no longer than 2500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(SessionTracker.STATE_ACTIVE, tracker.getState());

        // Leaving for longer than the timeout ends it, and the service is stopped.
        second.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(SessionTracker.STATE_NONE, tracker.getState());
        // Ending the session stops the same service that opening it started.
        assertEquals(new ComponentName(app, SessionService.class), shadowApp.getNextStoppedService().getComponent());
        // Compared as a whole list, so any extra or missing transition fails the test.
        assertEquals(List.of(101, 200, 201, 200, 202), states);

        // The next activity starts a new session.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(SessionTracker.STATE_ACTIVE, tracker.getState());
    }

    @Test
    public void daysAreCountedFromTheFirstStoredSessionEvent() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // In-memory and allowed on the main thread, so the DAO inserts below can run directly in
        // the test.
        SessionStatsDB db = Room.inMemoryDatabaseBuilder(app, SessionStatsDB.class).allowMainThreadQueries().build();
        // The unconfined dispatchers run the stats coroutines on the calling thread instead of a
        // pool.
        SessionTrackerStatsImpl stats = new SessionTrackerStatsImpl(app, SessionTracker.STATE_NONE,
                context -> db, Dispatchers.getUnconfined(), Dispatchers.getUnconfined());
        Calendar threeDaysAgo = Calendar.getInstance();
        threeDaysAgo.add(Calendar.DATE, -3);
        // Events three days ago and now, so the span is day -3 to day 0.
        db.getStatsDao().insertEvent(new SessionEvent(0, threeDaysAgo.getTime(), SessionTracker.STATE_ACTIVE));
        db.getStatsDao().insertEvent(new SessionEvent(0, new Date(), SessionTracker.STATE_ACTIVE));

        // Three days ago up to today, both days counted.
        List<Integer> days = new ArrayList<>();
        // The lambda's parameter type is written out so that Java picks the consumer overload.
        stats.observeDaysSinceFirstEvent().subscribe((Integer day) -> days.add(day));
        for (int i = 0; i < 500 && days.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Both ends count: days -3, -2, -1 and 0 give 4.
        assertEquals(List.of(4), days);
    }
}
