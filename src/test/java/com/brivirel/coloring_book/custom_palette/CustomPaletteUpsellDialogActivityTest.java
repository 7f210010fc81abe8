package com.brivirel.coloring_book.custom_palette;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brivirel.coloring_book.premium.PremiumActivity;
import com.brivirel.mandala.coloring.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The custom palette upsell: without a video to show it stays open and cancelled; its premium
 * button opens the premium screen for the palette.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomPaletteUpsellDialogActivityTest {

    @Test
    public void offersTheVideoAndOpensPremium() {
        CustomPaletteUpsellDialogActivity activity =
                Robolectric.buildActivity(CustomPaletteUpsellDialogActivity.class).setup().get();

        // The ad stand-in has no fill: the video can't be shown, nothing is granted.
        activity.findViewById(R.id.timer_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        activity.findViewById(R.id.get_premium_btn).performClick();
        Intent premium = shadowOf(activity).getNextStartedActivity();
        assertEquals(PremiumActivity.class.getName(), premium.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
