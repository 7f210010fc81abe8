package com.brivirel.coloring_book.ui.blocking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brivirel.coloring_book.onboarding.onboarding_v1.VideoOnboardingActivity;
import com.brivirel.coloring_book.ui.main.MainActivity;
import com.brivirel.coloring_book.view.SplashProgressBar;
import com.brivirel.mandala.coloring.book.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.Supplier;

import servers.ContentFixture;
import servers.SocialFixture;

/**
 * The splash loads the expansion and runs the startup work; a failed load shows the error dialog,
 * and closing it loads again. Once loaded it opens the main screen, or the screens that the router
 * builds for the link it was started with, and finishes.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SplashActivityTest {
    @ClassRule
    public static final ContentFixture content = new ContentFixture("content-server");
    @ClassRule
    public static final SocialFixture social = new SocialFixture();

    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T result = value.get();
            if (result != null) return result;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void failedLoadShowsTheErrorDialogAndClosingItLoadsAgainThenTheNextScreenOpens() throws Exception {
        // No free disk space: the expansion cannot be stored, so the load fails.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 0, 0);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        SplashErrorDialogFragment dialog = await(() -> (SplashErrorDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("error_message"));
        TextView message = dialog.requireView().findViewById(R.id.text_view_message);
        assertEquals(activity.getString(R.string.something_went_wrong), message.getText().toString());

        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 50_000, 50_000);
        dialog.requireView().findViewById(R.id.button_positive).performClick();

        SplashProgressBar progressBar = activity.findViewById(R.id.progress_bar);
        await(() -> progressBar.getVisibility() == View.VISIBLE && progressBar.getProgress() == 100 ? true : null);
        String text = ((TextView) activity.findViewById(R.id.text_view_progress)).getText().toString();
        assertTrue(text, Arrays.asList(activity.getString(R.string.expansion_loader_text_1), activity.getString(R.string.expansion_loader_text_2),
                activity.getString(R.string.expansion_loader_text_3), activity.getString(R.string.expansion_loader_text_4)).contains(text));
        assertEquals(MainActivity.class.getName(), await(() -> shadowOf(activity).getNextStartedActivity()).getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Later starts (expansion stored) go on too; a link that the link screen forwarded opens main
        // with the onboarding over it (latest first).
        SplashActivity linked = Robolectric.buildActivity(SplashActivity.class,
                new Intent("com.brivirel.coloring_book.open.ACTION_ONBOARDING")).setup().get();
        assertEquals(VideoOnboardingActivity.class.getName(), await(() -> shadowOf(linked).getNextStartedActivity()).getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(linked).getNextStartedActivity().getComponent().getClassName());
        assertTrue(linked.isFinishing());
    }
}
