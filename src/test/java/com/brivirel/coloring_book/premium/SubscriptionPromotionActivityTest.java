/*
 * Drives SubscriptionPromotionActivity through Robolectric in one fixed order: after setup both
 * plan buttons must be visible and the shown flag already set, then tapping the trial plan must
 * leave isPremium false and the screen open, and only setting isPremium to true afterwards must
 * finish it with RESULT_OK. Every flag is read and written through ColoringBookComponent's app
 * settings, so the last step depends on the activity reacting to that setting.
 */
package com.brivirel.coloring_book.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.brivirel.coloring_book.ui.premium.PaywallScreensTest;
import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.mandala.coloring.book.R;

import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The older subscription promotion opens on the older screens' shell, marks itself shown, and
 * closes with OK once the user turns premium; a plan chosen with the store stand-in leaves the user
 * unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionPromotionActivityTest {

    /**
     * Because this is a class rule, PaywallScreensTest's rule runs its before and after steps once
     * around the whole class rather than around each test.
     */
    @ClassRule
    public static final ExternalResource houston = PaywallScreensTest.houston();

    @Test
    public void showsTheOfferAndClosesWhenPremium() {
        ActivityController<SubscriptionPromotionActivity> controller =
                Robolectric.buildActivity(SubscriptionPromotionActivity.class).setup();
        SubscriptionPromotionActivity activity = controller.get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_trial).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_anual).getVisibility());
        assertTrue(ColoringBookComponent.getInstance().getAppSettings().hasSubscriptionPromotionShown().get());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btn_trial).performClick();
        // Idling the main looper runs whatever the click posted, so the asserts below see the
        // settled outcome of the purchase attempt rather than a pending task.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ColoringBookComponent.getInstance().getAppSettings().isPremium().get());
        assertFalse(activity.isFinishing());

        // No looper idle follows, so the activity has to finish within this call for the assert on
        // the next line to pass.
        ColoringBookComponent.getInstance().getAppSettings().isPremium().set(true);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
