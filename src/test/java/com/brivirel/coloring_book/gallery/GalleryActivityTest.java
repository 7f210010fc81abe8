/*
 * Drives the gallery activity through Robolectric against the fixture's catalogue. Each test
 * builds the activity with setup(). It then waits with idleUntil until the drawer rows and pager
 * fragments, which load asynchronously, are in place before it asserts anything. The long test
 * walks one path in order: drawer rows, the first category page, the editor intent, the help
 * entry, the daily picture pages, and the sounds tutorial after a pause and resume. Later steps
 * reuse the activity and the page item found earlier. Preferences are set through the AppComponent
 * singleton before the screen reads them; that is how the daily pictures, the tutorial and the
 * blocking overlay are chosen.
 */
package com.brivirel.coloring_book.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.brivirel.coloring_book.ui.gallery.GalleryFragmentTest.layout;
import static com.brivirel.coloring_book.ui.gallery.GalleryFragmentTest.idleUntil;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import android.util.Pair;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.daily_image.DailyImageFragment;
import com.brivirel.coloring_book.daily_image.FreeImageUi;
import com.brivirel.coloring_book.daily_image.NextImageUi;
import com.brivirel.coloring_book.data_manager.model.Item;
import com.brivirel.coloring_book.edit.EditActivity;
import com.brivirel.coloring_book.gallery_image.GalleryImageUi;
import com.brivirel.coloring_book.help_more.HelpMoreActivity;
import com.brivirel.mandala.coloring.book.R;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import servers.ContentFixture;

/**
 * The older gallery screen on the content server's replacement: the drawer lists the catalogue's
 * categories and opens the first one, whose pictures page through; a free picture opens the
 * editor; a drawer entry opens its screen; the free daily picture section shows today's picture,
 * locked behind its rewarded video badge (with no video to be had, its fab answers "No videos"), then tomorrow's; with sounds on, the sounds tutorial. While the subscription test runs, an overlay blocks the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /**
     * A class rule wraps the whole test class, so all three tests share one fixture and read their
     * catalogue from it rather than building it again for each test.
     */
    @ClassRule
    public static final ContentFixture content = new ContentFixture("content-server");

    /**
     * Finds a drawer row by the text in its nav_category title view. It searches only rows that
     * are currently laid out as children, so a row that is off screen, or a child without that
     * title view, gives null. It returns null instead of failing so that it can serve directly as
     * an idleUntil condition.
     */
    private static View rowWithText(RecyclerView list, String text) {
        // Forcing a layout first makes sure rows the adapter has just bound exist as children
        // before they are counted.
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.nav_category);
            if (title != null && text.contentEquals(title.getText())) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void listsTheCategoriesOpensAPictureADrawerEntryAndTheDailyPicture() throws Exception {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // drawer and the first fragments are attached before the waits begin.
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class).setup();
        GalleryActivity activity = controller.get();
        RecyclerView drawer = activity.findViewById(R.id.nav_recycler_view);
        // The drawer's rows and the category fragment arrive asynchronously. Waiting for both
        // keeps the casts below from failing on a fragment that is not there yet.
        idleUntil(() -> rowWithText(drawer, "Shapes") != null && activity.getCurrentFragment() instanceof GalleryUi);
        assertNotNull(rowWithText(drawer, "Shapes"));

        GalleryUi gallery = (GalleryUi) activity.getCurrentFragment();
        // A page counts as ready only once its image has loaded, so the tap below has a picture to
        // open.
        idleUntil(() -> gallery.getCurrentFragment() instanceof GalleryImageUi
                && ((GalleryImageUi) gallery.getCurrentFragment()).hasImage());
        assertEquals(4, gallery.getPageCount()); // three pictures and the premium page
        GalleryImageUi page = (GalleryImageUi) gallery.getCurrentFragment();
        // The fixture's first category starts with picture 101. The daily-picture steps later
        // reuse this item as tomorrow's picture.
        assertEquals("101", page.getItem().getId());
        assertTrue(page.hasImage());

        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // later check sees only the activities started after this tap.
        page.performImageClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());

        // The drawer handles clicks through the main looper, so the looper is idled before the
        // started intent is read.
        rowWithText(drawer, activity.getString(R.string.nav_help)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpMoreActivity.class.getName(), help.getComponent().getClassName());

        // Picture 103 reuses the circuit and canvas of the page already loaded. The pair stored
        // below holds today's item first and tomorrow's second, as the later id checks confirm.
        Item today = new Item("103", false, "Triangle", "Triangle", page.getItem().getCircuit(), page.getItem().getCanvas());
        // The pair is stored before the drawer entry is tapped, so the daily screen finds these
        // items when it opens.
        AppComponent.getInstance().dailyImagesPreference().set(new Pair<>(today, page.getItem()));
        rowWithText(drawer, activity.getString(R.string.free_daily_pic)).performClick();
        idleUntil(() -> activity.getCurrentFragment() instanceof DailyImageFragment
                && ((DailyImageFragment) activity.getCurrentFragment()).getCurrentFragment() instanceof FreeImageUi);
        FreeImageUi free = (FreeImageUi) ((DailyImageFragment) activity.getCurrentFragment()).getCurrentFragment();
        assertEquals("103", free.getItem().getId());
        // The badge stays visible because today's picture is locked behind its rewarded video.
        assertEquals(View.VISIBLE, free.getView().findViewById(R.id.badge_layout).getVisibility());
        // its pages' SecretUI views were inflated after its onCreate; with no video to be had, the fab ends in "No videos"
        free.getView().findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.no_videos_try_later), ShadowToast.getTextOfLatestToast());

        // the next page shows tomorrow's picture, whose clock button opens it as the picture does
        DailyImageFragment daily = (DailyImageFragment) activity.getCurrentFragment();
        // Page index 1 is the second page, the one that holds tomorrow's item.
        daily.setCurrentPage(1, false);
        idleUntil(() -> daily.getCurrentFragment() instanceof NextImageUi);
        NextImageUi next = (NextImageUi) daily.getCurrentFragment();
        // Tomorrow's item is the second element of the stored pair, picture 101.
        assertEquals("101", next.getItem().getId());
        assertEquals(activity.getString(R.string.next_daily_img_prompt_line_1),
                ((TextView) next.getView().findViewById(R.id.badge_line_1_txt)).getText().toString());
        next.getView().findViewById(R.id.fab).performClick();
        assertEquals(EditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // with sounds on, the screen shows the sounds tutorial once; a tap on its icon ends it
        AppComponent.getInstance().getSoundsEnabled().set(true);
        // The sounds setting is switched on after the activity is already showing, so the activity
        // goes through pause and resume for the change to take effect. The flag checked next shows
        // that the tutorial was recorded as shown.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppComponent.getInstance().getSoundsTutorialShown().get());
        activity.getSupportFragmentManager().findFragmentByTag("tutorialSounds").requireView()
                .findViewById(R.id.tutorial_sounds_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null here means the tutorial fragment was removed from the manager, not merely that its
        // view was hidden.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("tutorialSounds"));
    }

    @Test
    public void viewingAnOrdinaryPictureRecordsNoViewedSecret() throws Exception {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // The test only waits for the gallery fragment here, not for a drawer row, because it
        // never uses the drawer.
        idleUntil(() -> activity.getCurrentFragment() instanceof GalleryUi);
        GalleryUi gallery = (GalleryUi) activity.getCurrentFragment();
        idleUntil(() -> gallery.getCurrentFragment() instanceof GalleryImageUi
                && ((GalleryImageUi) gallery.getCurrentFragment()).hasImage());
        assertEquals("101", ((GalleryImageUi) gallery.getCurrentFragment()).getItem().getId());
        // The preference is read only after the page's image is ready, so any recording that
        // happens on display would already have taken place.
        assertTrue(AppComponent.getInstance().getViewedSecretsPref().get().isEmpty());
    }

    @Test
    public void theSubscriptionTestBlocksTheScreenUntilItFinishes() {
        // Animations off, so that the overlay's five-second spinner leaves the clock alone.
        ValueAnimator.setDurationScale(0);
        AppComponent prefs = AppComponent.getInstance();
        // The first tutorial is marked as seen, so the overlay is not sharing the screen with that
        // dialog.
        prefs.getTutorialPref().set(true);
        // A test that has started but not finished is the state in which the blocking overlay
        // appears.
        prefs.getSubsAbTestStarted().set(true);
        prefs.getSubsAbTestFinished().set(false);
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment blocking = activity.getSupportFragmentManager().findFragmentByTag("BlockingUiFragment");
        assertTrue(blocking.isVisible());
        // While the overlay is up the start drawer is locked closed, so its entries cannot be
        // reached around the overlay.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, activity.drawerLayout.getDrawerLockMode(GravityCompat.START));

        // Setting only the finished flag and idling the looper is enough to remove the overlay and
        // unlock the drawer. The activity reacts to the preference change without being recreated.
        prefs.getSubsAbTestFinished().set(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("BlockingUiFragment"));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, activity.drawerLayout.getDrawerLockMode(GravityCompat.START));
    }
}
