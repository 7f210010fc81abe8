/*
 * Builds the holiday story and the end-prize popup from their companion intents and taps the
 * single action button each test uses. It then checks the activity's result, whether the activity
 * is finishing, and what it stored or started. The story's flag is cleared first so the test can
 * see the tap set it. The prize popup is given a free user so that it has premium to offer.
 */
package com.brivirel.coloring_book.holiday_event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The holiday's story returns to the map and remembers it was read; the end prize popup offers
 * premium to a free user and then closes.
 */
@RunWith(RobolectricTestRunner.class)
public class HolidayPopupsTest {

    @Test
    public void storyGoesBackToTheMapAndIsRemembered() {
        AppPreferences.getInstance().holidayStoryShown().set(false);
        HolidayStoryActivity activity = Robolectric.buildActivity(HolidayStoryActivity.class,
                HolidayStoryActivity.Companion.newIntent(RuntimeEnvironment.getApplication())).setup().get();

        // Nothing is idled after this click, so the result, the stored flag and the finish must
        // all happen within the click handler itself.
        activity.findViewById(R.id.btn_back_to_map).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertTrue(AppPreferences.getInstance().holidayStoryShown().get());
    }

    @Test
    public void endPrizeOffersPremiumToAFreeUserAndCloses() {
        AppPreferences.getInstance().isPremium().set(false);
        HolidayEndPrizePopupActivity activity = Robolectric.buildActivity(HolidayEndPrizePopupActivity.class,
                HolidayEndPrizePopupActivity.companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();

        activity.findViewById(R.id.btnYes).performClick();
        // The next screen starts only after looper time passes, so one second is run before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Only the fact that some activity was started is checked, not which one.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
