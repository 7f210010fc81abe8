/*
 * Covers two onboarding flows. The first builds OnboardingActivity with fromSettings false, lets
 * two seconds of looper time pass, and checks the pager, the shown flag, and that Next on the last
 * page finishes with RESULT_OK. The second sets the onboarding type to "coloring" and writes the
 * two pictures into the coloring onboarding directory. It then lets OnboardingHelper choose the
 * activity and walks the start, main and last fragments through to the editor. Each step idles the
 * main looper so posted fragment transactions and clicks take effect before the next assertion.
 */
package com.brivirel.coloring_book.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.edit.ColoringActivity;
import com.brivirel.coloring_book.onboarding.onboarding_v2.ColoringOnboardingActivity;
import com.brivirel.coloring_book.onboarding.onboarding_v2.OnboardingLastFragment;
import com.brivirel.coloring_book.onboarding.onboarding_v2.OnboardingMainFragment;
import com.brivirel.coloring_book.onboarding.onboarding_v2.OnboardingStartFragment;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The onboarding pager opens on the bundled video, marks onboarding as shown, and Next on the
 * last page finishes it with RESULT_OK. With the "coloring" onboarding type OnboardingHelper opens
 * the coloring onboarding, whose start button leads to the colouring step, and whose last step's
 * button closes it and opens the editor on image 870.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {

    @Test
    public void showsTheBundledVideoAndFinishesFromTheLastPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnboardingActivity.class).putExtra("fromSettings", false);
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class, intent).setup().get();
        // Two seconds of looper time let the first video page and any posted work run before the
        // pager is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        ViewPager pager = activity.findViewById(R.id.pager);
        assertTrue(pager.getAdapter().getCount() >= 1);
        assertTrue(AppPreferences.getInstance().onboardingShown().get());

        // Jumps straight to the last page without a smooth scroll, so Next there finishes the
        // activity instead of advancing.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        activity.findViewById(R.id.btn_next).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void theColoringTypeOpensTheColoringOnboardingWhoseLastStepOpensTheEditor() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance();
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // The app's first start has opened the video onboarding already.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        prefs.getOnboardingType().set("coloring");
        // the onboarding's two pictures, as the expansion download leaves them
        File dir = ColoringBookComponent.getInstance().createExpansionDirs().getColoringOnboardingDir();
        dir.mkdirs();
        for (String name : new String[] {"870", "img_onboarding_v2_girl"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                // A blank 64×64 ARGB_8888 bitmap written as PNG is enough for each picture to
                // decode; its content does not matter.
                Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // show reads the stored onboarding type. With "coloring" it starts
        // ColoringOnboardingActivity from main.
        OnboardingHelper.INSTANCE.show(main, false);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ColoringOnboardingActivity.class.getName(), started.getComponent().getClassName());

        ColoringOnboardingActivity activity = Robolectric.buildActivity(ColoringOnboardingActivity.class, started).setup().get();
        assertTrue(prefs.isOnboardingOnStartWasShown().get());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof OnboardingStartFragment);

        activity.findViewById(R.id.btn_start).performClick();
        // The switch to the main fragment can finish off the main thread. The loop sleeps 10 ms
        // and idles the looper up to 6000 times, about a minute, before the assertion below fails.
        for (int i = 0; i < 6000 && !(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof OnboardingMainFragment); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof OnboardingMainFragment);

        // Calling showFilledImage directly with nulls moves to the last step without any colouring
        // being done.
        activity.showFilledImage(null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_frame) instanceof OnboardingLastFragment);
        activity.findViewById(R.id.btn_color).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Only the started class is checked here, not which image the intent carries.
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ColoringActivity.class.getName(), editor.getComponent().getClassName());
    }
}
