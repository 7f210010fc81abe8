/*
 * Covers two nightstand checks. The first opens the activity from newIntent with the not-charging
 * flag and source "Menu". It checks the large clock, the hidden small clock, an image known to
 * ImageOperationPacks, an active session, the started crash service and a stored status of 2, then
 * tears the screen down and expects an inactive session and status 0. The second sends
 * power-connected broadcasts with the power manager enabled, first at the tests' normal SDK level
 * and then with SDK_INT forced to 7.1. Only the second broadcast may start the activity.
 */
package com.brivirel.coloring_book.nightstand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.nightstand.color.ImageOperationPacks;
import com.brivirel.coloring_book.nightstand.crash.CrashService;
import com.brivirel.coloring_book.nightstand.crash.NightstandSession;
import com.brivirel.mandala.coloring.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The nightstand opened from the menu shows the large clock over the slideshow of the coloring
 * packs and runs a nightstand session, watched by the crash service, until it is left; power
 * opens it in charging mode where the system still lets it (before Android 8).
 */
@RunWith(RobolectricTestRunner.class)
public class NightstandActivityTest {

    @Test
    public void showsTheClockAndRunsASession() {
        ActivityController<NightstandActivity> controller = Robolectric.buildActivity(NightstandActivity.class,
                NightstandActivity.newIntent(RuntimeEnvironment.getApplication(), false, "Menu")).setup();
        NightstandActivity activity = controller.get();

        TextView time = activity.findViewById(R.id.timeLarge);
        assertEquals(View.VISIBLE, time.getVisibility());
        assertFalse(time.getText().toString().isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.timeDateSmall).getVisibility());
        // The coloring view's current image id must be found in ImageOperationPacks, the packs the
        // slideshow draws from.
        assertNotNull(new ImageOperationPacks().findImage(activity.coloringView.getCurrentImageId()));
        assertTrue(NightstandSession.getInstance().isActive());
        assertEquals(CrashService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // Status 2 is what a menu-opened run stores in the shared preference. CrashServiceTest
        // reads the same preference back.
        assertEquals(2, (int) ColoringBookComponent.getInstance().getAppSettings().getNightstandStatus().get());

        // Running the full pause, stop and destroy sequence ends the session and resets the status
        // to 0. CrashServiceTest treats 0 as a run with nothing to reopen.
        controller.pause().stop().destroy();
        assertFalse(NightstandSession.getInstance().isActive());
        assertEquals(0, (int) ColoringBookComponent.getInstance().getAppSettings().getNightstandStatus().get());
    }

    @Test
    public void powerOpensTheChargingNightstandOnlyBeforeAndroid8() {
        Application app = RuntimeEnvironment.getApplication();
        // The manager is enabled before both broadcasts, so the only difference between the two
        // cases is SDK_INT.
        NightstandPowerManager.getInstance().setEnabled(true);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // SDK_INT is set through reflection to N_MR1 (Android 7.1). The finally block puts it back
        // to VANILLA_ICE_CREAM even if the broadcast throws, so later tests see the usual level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        // The started activity is read after the finally block. The broadcast was already handled
        // by the idle inside try, so restoring the level first changes nothing here.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NightstandActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("isCharging", false));
        assertEquals("Charging", opened.getStringExtra("source"));
    }
}
