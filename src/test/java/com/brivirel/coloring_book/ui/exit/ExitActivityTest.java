/*
 * Drives the exit dialog screen under Robolectric on three fresh instances. The yes button, the no
 * button and back each close one of them, and the test checks that it is finishing and which
 * result code it set.
 */
package com.brivirel.coloring_book.ui.exit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.brivirel.mandala.coloring.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The exit dialog screen opens as a dialog and answers OK on yes and cancelled on no or back.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    /**
     * setup() takes the screen through create, start and resume, so its views exist and clicks
     * reach their listeners. Each call builds a new instance, so one closed screen never affects
     * the next check.
     */
    private ExitActivity start() {
        return Robolectric.buildActivity(ExitActivity.class).setup().get();
    }

    @Test
    public void yesExitsAndNoOrBackStays() {
        ExitActivity yes = start();
        assertTrue(yes.getWindow().isFloating());
        assertNull(yes.getSupportActionBar());
        yes.findViewById(R.id.button_yes).performClick();
        assertTrue(yes.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(yes).getResultCode());

        ExitActivity no = start();
        no.findViewById(R.id.button_no).performClick();
        assertTrue(no.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(no).getResultCode());

        ExitActivity back = start();
        // Back is called directly and must give the same cancelled result as the no button, not
        // the OK of yes.
        back.onBackPressed();
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
    }
}
