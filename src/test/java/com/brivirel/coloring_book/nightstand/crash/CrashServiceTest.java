/*
 * Drives CrashService and RestartService by calling onStartCommand directly after setting the
 * stored nightstand status. A null intent is what the system passes when it recreates a
 * START_STICKY service. For CrashService, status 0 opens nothing and status 1 opens the nightstand
 * with the charging and restarted extras. For RestartService, the first start from
 * startAwaitingCrash returns START_STICKY and opens nothing. A later null-intent start with status
 * 2 opens the non-charging nightstand, returns START_NOT_STICKY and stops the service.
 */
package com.brivirel.coloring_book.nightstand.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.nightstand.NightstandActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * When the system brings the crash service back after the process died during a nightstand run,
 * the nightstand reopens in the mode it ran in; after a run that ended normally nothing opens. The
 * restart service does the same when it is brought back.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashServiceTest {

    @Test
    public void reopensTheNightstandOnlyAfterAnUnfinishedRun() {
        Application app = RuntimeEnvironment.getApplication();
        CrashService service = Robolectric.buildService(CrashService.class).create().get();

        ColoringBookComponent.getInstance().getAppSettings().getNightstandStatus().set(0);
        // The startId values rise with each call (1, then 2), as successive starts of one service
        // would.
        service.onStartCommand(null, 0, 1);
        assertNull(shadowOf(app).getNextStartedActivity());

        ColoringBookComponent.getInstance().getAppSettings().getNightstandStatus().set(1);
        service.onStartCommand(null, 0, 2);
        Intent reopened = shadowOf(app).getNextStartedActivity();
        assertEquals(NightstandActivity.class.getName(), reopened.getComponent().getClassName());
        assertTrue(reopened.getBooleanExtra("isCharging", false));
        // The extra key includes the trailing semicolon. The assertion only finds the extra under
        // that exact string.
        assertTrue(reopened.getBooleanExtra("isRestarted;", false));
    }

    @Test
    public void restartServiceReopensTheNightstandWhenBroughtBackAfterAnUnfinishedRun() {
        Application app = RuntimeEnvironment.getApplication();
        // startAwaitingCrash only asks for the service to start. The test takes that recorded
        // intent and builds the service with it.
        RestartService.startAwaitingCrash(app);
        Intent awaiting = shadowOf(app).getNextStartedService();
        RestartService service = Robolectric.buildService(RestartService.class, awaiting).create().get();
        // When started with its own intent, the service answers START_STICKY, so the system
        // recreates it with a null intent if the process dies.
        assertEquals(Service.START_STICKY, service.onStartCommand(awaiting, 0, 1));
        assertNull(shadowOf(app).getNextStartedActivity());

        ColoringBookComponent.getInstance().getAppSettings().getNightstandStatus().set(2);
        // A null intent with status 2 is handled as a recreation after an unfinished run. The
        // service opens the nightstand, answers START_NOT_STICKY and stops itself.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 2));
        Intent reopened = shadowOf(app).getNextStartedActivity();
        assertEquals(NightstandActivity.class.getName(), reopened.getComponent().getClassName());
        // The default of true makes this check fail when the extra is missing, so passing proves
        // isCharging was explicitly false.
        assertFalse(reopened.getBooleanExtra("isCharging", true));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
