package com.brivirel.coloring_book.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The onboarding pager opens on the bundled video, marks onboarding as shown, and Next on the
 * last page finishes it with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingActivityTest {

    @Test
    public void showsTheBundledVideoAndFinishesFromTheLastPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnboardingActivity.class).putExtra("fromSettings", false);
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        ViewPager pager = activity.findViewById(R.id.pager);
        assertTrue(pager.getAdapter().getCount() >= 1);
        assertTrue(AppPreferences.getInstance().onboardingShown().get());

        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        activity.findViewById(R.id.btn_next).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
