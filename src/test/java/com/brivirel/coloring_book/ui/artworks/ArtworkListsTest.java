/*
 * Builds two artwork grid view models by hand, with repositories from the shared component. Each
 * test registers the device, seeds the social fixture with artists' images, and reads the
 * references of the grid's first loaded page. The shared helper initialises the view model and
 * keeps its paged LiveData observed. It then idles the main looper in a polling loop until the
 * expected count arrives or the rounds run out.
 */
package com.brivirel.coloring_book.ui.artworks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static servers.SocialFixture.artist;

import android.os.Looper;

import androidx.paging.PagedList;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.model.social.local.User;
import com.brivirel.coloring_book.gallery.ArtworkItem;
import com.brivirel.coloring_book.gallery.MediaGalleryItem;
import com.brivirel.coloring_book.ui.inspire.RecentFilterViewModel;
import com.brivirel.coloring_book.ui.my_artworks.PublishedArtworksViewModel;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import servers.SocialFixture;

/**
 * The artwork grids, with their view models built as ProfileActivity builds them: the Inspire
 * tab's recent feed lists the media of the social server's replacement, newest first; a user's
 * profile lists that user's published artworks only.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtworkListsTest {

    /**
     * One social server replacement for the whole class, started before the first test and shared
     * by both.
     */
    @ClassRule
    public static final SocialFixture SOCIAL = new SocialFixture();

    private final ColoringBookComponent component = ColoringBookComponent.getInstance();

    /** The references of the grid's artworks once its first page has loaded. */
    private static List<String> shown(ArtworksViewModel viewModel, User user, int expected) throws Exception {
        // A null user is passed for the recent feed; the profile's owner is passed for the
        // published grid.
        viewModel.initialize(20, user);
        List<String> references = new ArrayList<>();
        // A LiveData with no observer stays inactive, so an empty observer is attached to get it
        // loading.
        viewModel.getArtworks().observeForever(list -> { });
        // At most 600 rounds with a 100 ms sleep each, so roughly a minute of waiting; each round
        // first runs queued main-thread work.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            PagedList<ArtworkItem> list = viewModel.getArtworks().getValue();
            // Returns as soon as the page holds at least the expected count, so a longer list also
            // gets here and the caller checks what it needs.
            if (list != null && list.size() >= expected) {
                // Every item is cast to MediaGalleryItem; any other item type in the list would
                // throw ClassCastException.
                for (ArtworkItem item : list) references.add(((MediaGalleryItem) item).getMedia().getReference().getReferenceId());
                return references;
            }
            Thread.sleep(100);
        }
        // On timeout the list is empty or partial, so the caller's assertion reports the failure.
        return references;
    }

    @Test
    public void theRecentFeedListsTheServersArtworksNewestFirst() throws Exception {
        component.createSocialRepository().registerDevice().blockingAwait();
        // One artist posts image-1 and image-2; newest first, image-2 is expected at the top.
        artist("image-1", "image-2");

        RecentFilterViewModel recent = new RecentFilterViewModel(component.createImageRepository(), component.createSocialRepository(),
                component.createFeedRepository(), component.createUserRepository(), component.getNetworkConnectivity());

        // Only the first two are compared, since the shared server may also hold media posted by
        // the other test.
        assertEquals(List.of("image-2", "image-1"), shown(recent, null, 2).subList(0, 2));
    }

    @Test
    public void aProfileListsOnlyItsUsersPublishedArtworks() throws Exception {
        component.createSocialRepository().registerDevice().blockingAwait();
        // Two artists post one image each; the first artist's profile should show image-3 alone.
        User first = artist("image-3");
        artist("image-4");

        PublishedArtworksViewModel published = new PublishedArtworksViewModel(component.createImageRepository(),
                component.createSocialRepository(), component.createFeedRepository(), component.createUserRepository(),
                component.createArtworkMigrator());

        // The whole list is compared, so image-4 showing here, or any other image, would fail the
        // test.
        assertEquals(List.of("image-3"), shown(published, first, 1));
    }
}
