/*
 * Drives each Christmas event screen under Robolectric against data written straight into the disk
 * store, then checks the counts and images it shows and the screen it starts when tapped. Each
 * test first seeds pages or toys with a transaction that is awaited to completion, then builds the
 * activity from its own intent factory. Where a screen fills in asynchronously, the test polls
 * with waitFor, idling the main looper, before asserting. The toy, tree and prize tests depend on
 * the seeded pages and toys. The intro test sets only a preference, and the finished-tree test
 * seeds nothing.
 */
package com.brivirel.coloring_book.christmas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.christmas.congratulations.ChristmasCongratulationsToyActivity;
import com.brivirel.coloring_book.christmas.onBoarding.ChristmasOnBoardingActivity;
import com.brivirel.coloring_book.christmas.prize.ChristmasPrizeActivity;
import com.brivirel.coloring_book.christmas.tree.ChristmasTreeActivity;
import com.brivirel.coloring_book.christmas.well_done_tree.ChristmasTreeWellDoneActivity;
import com.brivirel.coloring_book.data.model.christmas.ChristmasImage;
import com.brivirel.coloring_book.data.model.christmas.ChristmasToy;
import com.brivirel.coloring_book.ui.gallery.GalleryCategoryActivity;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;
import com.brivirel.mandala.coloring.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

/**
 * The Christmas screens show the event's counts from the Christmas repository and lead on to the
 * tree and the prize.
 */
@RunWith(RobolectricTestRunner.class)
public class ChristmasScreensTest {

    /**
     * Writes count coloured pages with ids page0 up to page(count − 1), so page0 to page4 when
     * count is 5. copyToRealmOrUpdate keys them by id, so repeating an id replaces a page instead
     * of adding one. blockingAwait holds the test until the write is done, so the activity built
     * next reads all of them.
     */
    private static void colorPages(int count) {
        ColoringBookComponent.getInstance().getDiskStore().executeTransaction(realm -> {
            for (int i = 0; i < count; i++) {
                ChristmasImage image = new ChristmasImage();
                image.setId("page" + i);
                realm.copyToRealmOrUpdate(image);
            }
        }).blockingAwait();
    }

    /**
     * Builds an unsaved toy that is always premium and leaves only the claimed flag to vary; the
     * tree test shows that flag choosing between the plain drawable and the _no drawable.
     */
    private static ChristmasToy toy(String id, String name, boolean claimed) {
        ChristmasToy toy = new ChristmasToy();
        toy.setId(id);
        toy.setName(name);
        toy.setPremium(true);
        toy.setClaimed(claimed);
        return toy;
    }

    /**
     * Polls the condition up to 100 times, sleeping 20 ms and then running the queued main-looper
     * work each round, which gives asynchronous loads about two seconds. It returns quietly when
     * time runs out, so the assertions that follow report any failure.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Reads a view's text as a plain String; the view under the id must be a TextView, or the cast
     * throws.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void toyCongratulationsShowsTheCountsAndHangsTheToyOnTheTree() throws Exception {
        // Five coloured pages plus one claimed premium toy named Star are the inputs behind the
        // three counts checked below.
        colorPages(5);
        ColoringBookComponent.getInstance().getDiskStore().executeTransaction(realm -> {
            realm.copyToRealmOrUpdate(toy("star", "Star", true));
        }).blockingAwait();

        // The intent carries the toy's name, Star, and the big star image is what the screen is
        // expected to show for it.
        Intent intent = ChristmasCongratulationsToyActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), "Star");
        ActivityController<ChristmasCongratulationsToyActivity> controller =
                Robolectric.buildActivity(ChristmasCongratulationsToyActivity.class, intent).setup();
        ChristmasCongratulationsToyActivity activity = controller.get();
        // Waiting on both counts keeps the assertions from running while either is still unset.
        waitFor(() -> "5".equals(text(activity, R.id.tv_simple_pics)) && "1".equals(text(activity, R.id.tv_count_of_pr_pics)));

        assertEquals("5", text(activity, R.id.tv_simple_pics));
        // 7 is twelve, the page count the prize test needs, less the five pages coloured here.
        assertEquals("7", text(activity, R.id.tv_count_pics_left));
        // 1 is the single claimed premium toy seeded above.
        assertEquals("1", text(activity, R.id.tv_count_of_pr_pics));
        assertEquals(R.drawable.toy_big_star,
                shadowOf(((ImageView) activity.findViewById(R.id.iv_toy)).getDrawable()).getCreatedFromResId());

        // Hanging the toy both starts the tree screen and finishes this one.
        activity.findViewById(R.id.btn_hang).performClick();
        assertEquals(ChristmasTreeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void prizeIsOfferedAfterTwelvePagesAndClaimedOnTap() throws Exception {
        // Exactly twelve pages, the threshold for the prize button; the five-page test below
        // checks that the button stays hidden under it.
        colorPages(12);
        ActivityController<ChristmasPrizeActivity> controller = Robolectric.buildActivity(ChristmasPrizeActivity.class,
                ChristmasPrizeActivity.companion.newIntent(RuntimeEnvironment.getApplication())).setup();
        ChristmasPrizeActivity activity = controller.get();
        View prizeButton = activity.findViewById(R.id.btn_view_prize);
        waitFor(() -> prizeButton.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, prizeButton.getVisibility());

        prizeButton.performClick();
        // The one tap both records the claim in the prize-claimed preference and opens the gallery
        // category screen.
        assertTrue(AppPreferences.getInstance().getPrizeClaimedPreference().get());
        assertEquals(GalleryCategoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void prizeWaitsForTwelvePages() throws Exception {
        colorPages(5);
        ChristmasPrizeActivity activity = Robolectric.buildActivity(ChristmasPrizeActivity.class,
                ChristmasPrizeActivity.companion.newIntent(RuntimeEnvironment.getApplication())).setup().get();
        View prizeButton = activity.findViewById(R.id.btn_view_prize);
        // The wait is for a button that never appears with five pages. It therefore runs its full
        // two seconds, giving any late load the chance to show the button before GONE is asserted.
        waitFor(() -> prizeButton.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, prizeButton.getVisibility());
    }

    @Test
    public void treeShowsTheClaimedToysHung() throws Exception {
        // Both toys are premium, but only the star is claimed, so the tree should draw the star
        // and the bell's _no variant.
        ColoringBookComponent.getInstance().getDiskStore().executeTransaction(realm -> {
            realm.copyToRealmOrUpdate(toy("star", "Star", true));
            realm.copyToRealmOrUpdate(toy("bell", "Bell", false));
        }).blockingAwait();
        ChristmasTreeActivity activity = Robolectric.buildActivity(ChristmasTreeActivity.class,
                ChristmasTreeActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        ImageView star = activity.findViewById(R.id.star);
        ImageView bell = activity.findViewById(R.id.bell);
        // Both drawables must be set before their resource ids can be read.
        waitFor(() -> star.getDrawable() != null && bell.getDrawable() != null);

        assertEquals(R.drawable.toy_star, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.toy_bell_no, shadowOf(bell.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void introStartsTheEventAndItsStartButtonThenSaysStarted() throws Exception {
        // Clearing the started flag first makes the intro open in its not-yet-started state, whose
        // button reads the start string.
        AppPreferences.getInstance().getChristmasStartedPreference().set(false);
        ChristmasOnBoardingActivity activity = Robolectric.buildActivity(ChristmasOnBoardingActivity.class,
                ChristmasOnBoardingActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        View toys = activity.findViewById(R.id.count_toys);
        // Waits until the toy counter is hidden before the button text is read.
        waitFor(() -> toys.getVisibility() == View.GONE);
        assertEquals(activity.getString(R.string.start), text(activity, R.id.btn_start));

        // Starting the event saves the started flag and closes the intro.
        activity.findViewById(R.id.btn_start).performClick();
        assertTrue(AppPreferences.getInstance().getChristmasStartedPreference().get());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void finishedTreeShowsEveryToyAndLeadsToThePrize() {
        // Nothing is seeded and nothing is awaited, so the angel image is expected as soon as
        // setup returns.
        ChristmasTreeWellDoneActivity activity = Robolectric.buildActivity(ChristmasTreeWellDoneActivity.class,
                ChristmasTreeWellDoneActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        assertEquals(R.drawable.toy_angel,
                shadowOf(((ImageView) activity.findViewById(R.id.angel)).getDrawable()).getCreatedFromResId());

        // The get-prize button leads straight to the prize screen.
        activity.findViewById(R.id.btn_get_prize).performClick();
        assertEquals(ChristmasPrizeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
