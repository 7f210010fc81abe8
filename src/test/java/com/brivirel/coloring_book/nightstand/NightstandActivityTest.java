package com.brivirel.coloring_book.nightstand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.nightstand.crash.NightstandSession;
import com.brivirel.mandala.coloring.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The nightstand opened from the menu shows the large clock over the slideshow and runs a
 * nightstand session until it is left.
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
        assertTrue(NightstandSession.getInstance().isActive());
        assertEquals(2, (int) ColoringBookComponent.getInstance().getAppSettings().getNightstandStatus().get());

        controller.pause().stop().destroy();
        assertFalse(NightstandSession.getInstance().isActive());
        assertEquals(0, (int) ColoringBookComponent.getInstance().getAppSettings().getNightstandStatus().get());
    }
}
