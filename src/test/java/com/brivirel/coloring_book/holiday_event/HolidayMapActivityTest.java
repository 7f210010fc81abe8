/*
 * Opens the holiday map at a chosen step through openMap. That helper pauses the choreographer,
 * stores the step in AppPreferences, builds the activity from its companion intent and waits until
 * the current egg has a background. The assertions read which drawable resource each egg and place
 * was created from, the popup the map starts for a result when the event is new, and the step
 * saved after a claim. The After method destroys the activity and stops Koin, so each test begins
 * with a fresh map.
 */
package com.brivirel.coloring_book.holiday_event;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.brivirel.coloring_book.edit.ColoringActivity;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContextExtKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * The holiday map: its eggs and places follow the saved step, a new event opens with its
 * introduction, and claiming the current egg moves the step on and opens that egg's picture.
 */
@RunWith(RobolectricTestRunner.class)
public class HolidayMapActivityTest {

    /**
     * Kept as a field so the After method can tear down whichever map openMap built.
     */
    private ActivityController<HolidayMapActivity> controller;

    /** The map observes process-wide preferences: a map left open would draw the next test's steps. */
    @After
    public void closeMapAndStopKoin() {
        controller.pause().stop().destroy();
        // Koin's global context lives outside the Robolectric application, so it is stopped here
        // and the next test can start its own.
        GlobalContextExtKt.stopKoin();
    }

    /**
     * Egg 3 is watched because the tests open the map at step 1 or 3, and the background shows
     * when the map has applied the step. The loop gives up after 100 rounds of 20 ms, about two
     * seconds, without failing, which leaves the assertions to report a missing background.
     */
    private HolidayMapActivity openMap(int step) throws InterruptedException {
        // The map's sun and eggs animate without end: frames come only when the test moves the clock.
        ShadowChoreographer.setPaused(true);
        // The step is written before the activity is built, so the map finds it at creation.
        AppPreferences.getInstance().holidayStep().set(step);
        controller = Robolectric.buildActivity(HolidayMapActivity.class,
                HolidayMapActivity.Companion.newIntent(RuntimeEnvironment.getApplication())).setup();
        HolidayMapActivity activity = controller.get();
        ImageView currentEgg = activity.findViewById(R.id.egg_3);
        for (int i = 0; i < 100 && currentEgg.getBackground() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /**
     * Robolectric's drawable shadow remembers the resource id a drawable was loaded from, which
     * lets the tests compare drawables by resource instead of by pixels.
     */
    private static int resourceOf(android.graphics.drawable.Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void mapOpensWithItsLevelsAtTheSavedStep() throws Exception {
        // Easter is already marked active, so the introduction popup is not started and only the
        // map's state is checked.
        AppPreferences.getInstance().isHolidayActive("Easter").set(true);
        HolidayMapActivity activity = openMap(3);

        assertEquals(R.drawable.img_holiday_egg_anim_wait, resourceOf(((ImageView) activity.findViewById(R.id.egg_3)).getBackground()));
        assertEquals(R.drawable.img_holiday_cafe, resourceOf(((ImageView) activity.findViewById(R.id.img_cafe)).getDrawable()));
        assertEquals(R.drawable.img_holiday_oceanarium_hidden,
                resourceOf(((ImageView) activity.findViewById(R.id.img_oceanarium)).getDrawable()));
    }

    @Test
    public void newEventShowsItsIntroductionFirstAndRemembersIt() throws Exception {
        AppPreferences.getInstance().isHolidayActive("Easter").set(false);
        HolidayMapActivity activity = openMap(1);
        // The test reads the pending request instead of running the popup activity.
        ShadowActivity.IntentForResult intro = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HolidayPopupActivity.class.getName(), intro.intent.getComponent().getClassName());
        assertEquals(2972, intro.requestCode);

        // receiveResult delivers RESULT_OK for the popup's intent to the map's result handling,
        // and that handling is what marks the event active.
        shadowOf(activity).receiveResult(intro.intent, Activity.RESULT_OK, null);
        assertEquals(true, AppPreferences.getInstance().isHolidayActive("Easter").get());
    }

    @Test
    public void premiumUserClaimsTheCurrentEggAndColorsItsPicture() throws Exception {
        AppPreferences.getInstance().isHolidayActive("Easter").set(true);
        // With premium on, the popup's button goes straight to the coloring screen, as the intent
        // check below expects.
        AppPreferences.getInstance().isPremium().set(true);
        HolidayMapActivity activity = openMap(3);

        activity.findViewById(R.id.egg_3).performClick();
        activity.findViewById(R.id.btn_popup).performClick();
        Intent coloring = shadowOf(activity).getNextStartedActivity();
        assertEquals(ColoringActivity.class.getName(), coloring.getComponent().getClassName());

        // The step is saved only after looper time passes, so two seconds are run before it is
        // read; step 3 becomes 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(4, (int) AppPreferences.getInstance().holidayStep().get());
    }
}
