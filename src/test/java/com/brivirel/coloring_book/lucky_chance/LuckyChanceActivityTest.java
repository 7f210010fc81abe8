/*
 * Builds the lucky chance screen on a paused main looper and starts a spin. It then advances the
 * looper's clock by ten seconds so the reel animations can run out. The test checks the attempt
 * counter and, only when the spin started a win screen, that the prize is in range.
 */
package com.brivirel.coloring_book.lucky_chance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brivirel.coloring_book.AppComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

/**
 * A spin of the lucky chance wheel is counted when its reels stop; a prize opens the win screen
 * with that prize.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LuckyChanceActivityTest {

    @Test
    public void aSpinIsCountedAndAPrizeOpensTheWinScreen() {
        LuckyChanceActivity activity = Robolectric.buildActivity(LuckyChanceActivity.class).setup().get();
        // spinWheel is called directly. With the looper paused nothing runs until idleFor below,
        // so the start button is seen disabled while the spin is still under way.
        activity.spinWheel();
        assertFalse(activity.findViewById(com.brivirel.mandala.coloring.book.R.id.start_btn).isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        // The attempt counter is read from the app-wide preference, and 1 means exactly this one
        // spin was counted.
        assertEquals(1, (int) AppComponent.getInstance().getAttemptCountPref().get());
        Intent won = shadowOf(activity).getNextStartedActivity();
        // A spin can end without a prize. In that case no activity is started and the prize checks
        // are skipped.
        if (won != null) {
            assertEquals(YouWonActivity.class.getName(), won.getComponent().getClassName());
            int prize = won.getIntExtra("PRIZE", 0);
            assertTrue(prize >= 1 && prize <= 3);
        }
    }
}
