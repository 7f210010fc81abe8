/*
 * Exercises the recolor preview and the recolored list against the SocialFixture class rule, which
 * provides server data. One test stores a recolor feature in the feature store, taps continue and
 * expects the premium screen with the Recolor source. Another waits for the loaded page to fade
 * in. The third registers a device, seeds artworks and waits for the paged list. Each test polls
 * the main looper because results arrive after the click or the start.
 */
package com.brivirel.coloring_book.ui.recolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.ads.feature_unlocker.Feature;
import com.brivirel.coloring_book.domain.model.media.RecolorModel;
import com.brivirel.coloring_book.ui.premium.PremiumDefaultActivity;
import com.brivirel.coloring_book.ui.recolored.RecoloredActivity;
import com.brivirel.mandala.coloring.book.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import servers.SocialFixture;

/**
 * The recolor preview opens with its title; for an unpaid user whose recolor isn't unlocked,
 * continue opens the premium screen instead of the editor. The recolored screen lists the artworks
 * that others published of one page.
 */
@RunWith(RobolectricTestRunner.class)
public class RecolorActivityTest {

    /**
     * A class rule wraps the whole test class, so one fixture serves every test here along with
     * its static helpers coloredPage, artist and await.
     */
    @ClassRule
    public static final SocialFixture SOCIAL = new SocialFixture();

    @Test
    public void continueWhileLockedOpensPremium() throws InterruptedException {
        // The recolor feature as the bundled feature store holds it: locked.
        Feature recolor = new Feature();
        recolor.setId("recolor");
        // Only the id is set, so the stored feature keeps its default fields. blockingAwait
        // ensures the write has finished before the activity reads the store.
        ColoringBookComponent.getInstance().getFeatureStore().executeTransaction(realm -> realm.insertOrUpdate(recolor)).blockingAwait();

        Intent intent = RecolorActivity.newIntent(RuntimeEnvironment.getApplication(),
                new RecolorModel("media1", "image1", "media", false));
        RecolorActivity activity = Robolectric.buildActivity(RecolorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.recolor), ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());

        activity.findViewById(R.id.button_continue).performClick();
        // Gives background work up to about 50 × 10 ms = 500 ms, idling the main looper after each
        // sleep so that results posted to it run.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // getNextStartedActivity returns null when nothing started, so a missing premium screen
        // fails on the next line through the null component rather than through an assertion.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PremiumDefaultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Recolor", next.getStringExtra("ARG_SOURCE"));
        // The preview stays open beneath the premium screen instead of finishing.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void showsThePreviewOfItsPage() throws Exception {
        // Seeds the page under the same id, "image1", that the model below carries as its second
        // argument.
        SocialFixture.coloredPage("image1");

        RecolorActivity activity = Robolectric.buildActivity(RecolorActivity.class, RecolorActivity.newIntent(
                RuntimeEnvironment.getApplication(), new RecolorModel("media1", "image1", "media", false))).setup().get();
        ImageView image = activity.findViewById(R.id.image);
        // The loaded page fades in over the placeholder.
        SocialFixture.await(() -> image.getDrawable() instanceof TransitionDrawable);

        // Layer 1 of a TransitionDrawable is the one faded in, and it must hold the decoded bitmap
        // rather than the placeholder.
        assertTrue(((TransitionDrawable) image.getDrawable()).getDrawable(1) instanceof BitmapDrawable);
    }

    @Test
    public void theRecoloredScreenListsTheArtworksOfItsPage() throws Exception {
        // Registration runs to completion before data is seeded and the screen opens.
        ColoringBookComponent.getInstance().createSocialRepository().registerDevice().blockingAwait();
        // Among the three ids, image-1 appears twice, which matches the count of 2 that the list
        // for image-1 is expected to hold.
        SocialFixture.artist("image-1", "image-2", "image-1");

        RecoloredActivity activity = Robolectric.buildActivity(RecoloredActivity.class,
                RecoloredActivity.createIntent(RuntimeEnvironment.getApplication(), "image-1", false)).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        // Checking for null first keeps the wait from failing before the adapter receives its
        // first list.
        SocialFixture.await(() -> ((PagedListAdapter<?, ?>) grid.getAdapter()).getCurrentList() != null && !((PagedListAdapter<?, ?>) grid.getAdapter()).getCurrentList().isEmpty());

        assertEquals(2, ((PagedListAdapter<?, ?>) grid.getAdapter()).getCurrentList().size());
    }
}
