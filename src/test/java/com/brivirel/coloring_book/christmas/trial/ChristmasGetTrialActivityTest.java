/*
 * Checks that the Christmas trial screen counts the claimed toys and the claimed premium toys
 * among those written to the disk store, and that its free-trial button opens the premium screen.
 * The counting test seeds the toys, builds the screen and polls until the claimed-toys text is
 * filled before asserting.
 */
package com.brivirel.coloring_book.christmas.trial;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.model.christmas.ChristmasToy;
import com.brivirel.coloring_book.ui.premium.PremiumDefaultActivity;
import com.brivirel.mandala.coloring.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The Christmas trial offer shows how many toys were claimed and how many of them were premium
 * pictures, from the toys the Christmas repository holds.
 */
@RunWith(RobolectricTestRunner.class)
public class ChristmasGetTrialActivityTest {

    /**
     * Builds a toy named "toy " plus its id, with premium and claimed set independently so the
     * seeded set can cover each combination.
     */
    private static ChristmasToy toy(String id, boolean premium, boolean claimed) {
        ChristmasToy toy = new ChristmasToy();
        toy.setId(id);
        toy.setName("toy " + id);
        toy.setPremium(premium);
        toy.setClaimed(claimed);
        return toy;
    }

    @Test
    public void showsTheClaimedToysAndTheUsedPremiumPictures() throws Exception {
        ColoringBookComponent.getInstance().getDiskStore().executeTransaction(realm -> {
            // Four toys: 1 and 2 are premium and claimed, 3 is claimed but not premium, and 4 is
            // premium but unclaimed. So 3 toys are claimed and 2 are claimed premium, and toy 4
            // counts toward neither.
            realm.copyToRealmOrUpdate(toy("1", true, true));
            realm.copyToRealmOrUpdate(toy("2", true, true));
            realm.copyToRealmOrUpdate(toy("3", false, true));
            realm.copyToRealmOrUpdate(toy("4", true, false));
        }).blockingAwait();

        ActivityController<ChristmasGetTrialActivity> controller = Robolectric.buildActivity(ChristmasGetTrialActivity.class,
                ChristmasGetTrialActivity.companion.createIntent(RuntimeEnvironment.getApplication())).setup();
        ChristmasGetTrialActivity activity = controller.get();
        // Up to 3000 rounds of 20 ms, about a minute, while the claimed-toys text is still empty;
        // the main looper is idled each round so posted updates reach the view.
        for (int i = 0; i < 3000 && "".contentEquals(((TextView) activity.findViewById(R.id.tv_all_claimed_toys)).getText()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_all_claimed_toys)).getText().toString());
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_count_of_pr_pics)).getText().toString());
        // Ends the activity's lifecycle once the assertions pass; a failed assertion skips it.
        controller.pause().stop().destroy();
    }

    @Test
    public void startFreeTrialOpensThePremiumScreen() {
        ChristmasGetTrialActivity activity = Robolectric.buildActivity(ChristmasGetTrialActivity.class,
                ChristmasGetTrialActivity.companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        activity.findViewById(R.id.btn_start_free_trial).performClick();
        // Idling the looper lets any work posted by the click run before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(PremiumDefaultActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
