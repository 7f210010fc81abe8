package com.brivirel.coloring_book.ui.tutorial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

/**
 * App counts the sessions for the colour picker's tutorial: once shown, it comes back in the
 * sixth session after, when the editor asks for it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TutorialManagerTest {

    @Test
    public void thePickerTutorialComesBackAfterFiveSessions() {
        TutorialManager tutorials = TutorialManager.getInstance();
        tutorials.markShown();
        for (int session = 1; session <= 6; session++) {
            ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
            assertEquals("session " + session, session == 6, tutorials.showColorPickerIfNeeded(screen.get(), true));
            // Leaving for longer than the session timeout ends the session.
            screen.pause().stop();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        }
    }
}
