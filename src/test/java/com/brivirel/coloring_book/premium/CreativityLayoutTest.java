/*
 * Inflates the creativity page into a bare Robolectric Activity and drives its buttons, running
 * the main looper after each click so queued card changes take place. The card container's child
 * count shows the side: two children for the front, one holding one_week_btn for the plans. The
 * exit and new-section callbacks append to a list, so both their order and their count are
 * checked.
 */
package com.brivirel.coloring_book.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.brivirel.android.AppContext;
import com.brivirel.mandala.coloring.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The gallery's creativity page: "let's start" leaves the page and then opens the New section;
 * "get premium" turns the card over to the plans, whose close button turns it back.
 */
@RunWith(RobolectricTestRunner.class)
public class CreativityLayoutTest {

    @Test
    public void startLeavesForNewAndPremiumFlipsToThePlans() {
        // AppContext is set up before inflating, since the page is inflated right after.
        AppContext.INSTANCE.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.fragment_creativity_root);
        CreativityLayout page = activity.findViewById(R.id.creativity_layout);
        List<String> actions = new ArrayList<>();
        // Both callbacks write to one list, so the assertion below checks that exit comes before
        // opening the New section.
        page.setExitAction(() -> actions.add("exit"));
        page.setGoToNewSectionAction(() -> actions.add("new"));
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup cards = page.findViewById(R.id.container_card);
        // The front side holds two children; after "get premium" and an idle, one child with the
        // plans' one_week_btn replaces them.
        assertEquals(2, cards.getChildCount());
        page.findViewById(R.id.btn_get_premium).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cards.getChildCount());
        assertNotNull(cards.findViewById(R.id.one_week_btn));

        // The plans' close button sits inside the container's only child.
        cards.getChildAt(0).findViewById(R.id.close_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, cards.getChildCount());

        page.findViewById(R.id.btn_start).performClick();
        // Advancing the looper 200 ms lets delayed work run before the recorded actions are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(List.of("exit", "new"), actions);
    }

    @Test
    public void closingThePlansBeforeTheFlipEndsTurnsTheCardBack() {
        AppContext.INSTANCE.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.fragment_creativity_root);
        CreativityLayout page = activity.findViewById(R.id.creativity_layout);
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup cards = page.findViewById(R.id.container_card);
        // Close is clicked before the looper runs, so the plans close while the flip is still
        // pending; the container must still end on the two-child front with btn_start.
        page.findViewById(R.id.btn_get_premium).performClick();
        cards.getChildAt(0).findViewById(R.id.close_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, cards.getChildCount());
        assertNotNull(cards.findViewById(R.id.btn_start));
    }
}
