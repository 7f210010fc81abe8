package com.brivirel.android.sessiontracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SessionTrackerTest {

    @Test
    public void opensAndClosesSessionsAsActivitiesComeAndGo() {
        Application app = RuntimeEnvironment.getApplication();
        SessionTracker tracker = SessionTracker.getInstance();
        new SessionTrackerModuleInitializer().initModule(app, null);
        List<Integer> states = new ArrayList<>();
        tracker.getStateObservable().subscribe(states::add);
        ShadowApplication shadowApp = shadowOf(app);

        // A resumed activity opens the session, and the session service starts.
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(SessionTracker.STATE_ACTIVE, tracker.getState());
        Intent started = shadowApp.getNextStartedService();
        assertEquals(new ComponentName(app, SessionService.class), started.getComponent());

        // Leaving and coming back within the timeout keeps the session: 200, then 201, then active.
        first.pause().stop();
        assertEquals(SessionTracker.STATE_WAITING, tracker.getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(SessionTracker.STATE_ACTIVE, tracker.getState());

        // Leaving for longer than the timeout ends it, and the service is stopped.
        second.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(SessionTracker.STATE_NONE, tracker.getState());
        assertEquals(new ComponentName(app, SessionService.class), shadowApp.getNextStoppedService().getComponent());
        assertEquals(List.of(101, 200, 201, 200, 202), states);

        // The next activity starts a new session.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(SessionTracker.STATE_ACTIVE, tracker.getState());
    }
}
