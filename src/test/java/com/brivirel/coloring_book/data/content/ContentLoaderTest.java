/*
 * Runs the content sync task against a ContentFixture and checks what lands in the disk store and
 * what ContentLoader reads back. The first test syncs under a German default locale, restores it
 * straight after, and checks localized titles, counts and server-based URLs. The second watches
 * the cached category stream across one load. The third marks one image modified between two syncs
 * and checks what the second sync keeps. The image helper looks rows up through RealmWorker's
 * async query and blocks for the result.
 */
package com.brivirel.coloring_book.data.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.db.RealmWorker;
import com.brivirel.coloring_book.data.model.content.Category;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.data.model.content.Palette;
import com.brivirel.coloring_book.data.model.content.Video;
import com.brivirel.coloring_book.data.query.ContentQueries;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Locale;

import io.reactivex.subscribers.TestSubscriber;
import servers.ContentFixture;
import servers.ContentServer;

/**
 * The content sync job: the catalogue comes from the content server's replacement through the API
 * repository and is stored in the Realm disk store, as ColoringBookComponent joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentLoaderTest {

    @ClassRule
    public static final ContentFixture content = new ContentFixture("content-server");

    private static Image image(RealmWorker disk, String id) {
        // The query's full result set goes to findFirstAsync, which yields its first image;
        // blockingGet waits for it.
        return disk.findFirstAsync(realm -> new ContentQueries().imageQuery(realm, id).findAll()).blockingGet();
    }

    @Test
    public void syncStoresTheServersCatalogue() {
        ColoringBookComponent component = ColoringBookComponent.getInstance();
        Locale locale = Locale.getDefault();
        // The default locale is switched only around the sync and restored before any assertion,
        // so a failure cannot leave it changed for later tests.
        Locale.setDefault(Locale.GERMANY);
        // run reports whether the sync succeeded.
        boolean synced = component.getContentSyncTask().run(new Bundle());
        Locale.setDefault(locale);

        assertTrue(synced);
        ContentLoader loader = component.createContentLoader();
        List<Category> categories = loader.getCategoriesOrEmpty().blockingGet();
        assertEquals(1, categories.size());
        // "Formen" is the German title, taken from the GERMANY locale in force during the sync.
        assertEquals("Formen", categories.get(0).getLocTitle());
        assertEquals(3, categories.get(0).getPicturesIds().size());
        // Icon paths are stored as full URLs ending in the file's path on the server.
        assertTrue(loader.getCategory("1").blockingGet().getIconActive().endsWith("/files/icons/shapes_active.png"));
        RealmWorker disk = component.getDiskStore();
        List<Image> images = disk.findAllListAsyncByClass(Image.class).blockingGet();
        assertEquals(3, images.size());
        for (Image image : images) {
            // Each image's line-art URL starts with the server's base URL from the system
            // property; the URL itself is the failure message.
            assertTrue(image.getCircuit(), image.getCircuit().startsWith(System.getProperty(ContentServer.URL_PROPERTY) + "files/images/"));
        }
        // The fixture's catalogue holds two palettes.
        assertEquals(2, disk.findAllListAsyncByClass(Palette.class).blockingGet().size());
        // the videos that settings' onboarding lists; none is marked for the start
        List<Video> videos = loader.getAllVideosOrEmpty().blockingGet();
        assertEquals("Ruhe", videos.get(0).getLocTitle());
        assertTrue(videos.get(0).getFile().endsWith("/files/videos/7.mp4"));
        // getVideosOrEmpty returns only videos marked for the start, so it is empty here while
        // getAllVideosOrEmpty is not.
        assertTrue(loader.getVideosOrEmpty().blockingGet().isEmpty());
    }

    @Test
    public void theCachedCategoriesFollowEachSync() {
        ContentLoader loader = ColoringBookComponent.getInstance().createContentLoader();
        // The cached stream emits the current categories at once, an empty list before any sync,
        // and emits again after content is stored.
        TestSubscriber<List<Category>> cached = loader.getCategoriesObservableOrEmpty().test();
        cached.awaitCount(1);
        cached.assertValueAt(0, List::isEmpty);

        // blockingAwait waits for the load to finish before the second emission is awaited.
        loader.loadContent(1600, "", "4.26").blockingAwait();

        cached.awaitCount(2);
        // The newest emission is read, in case more than one followed the load.
        List<Category> last = cached.values().get(cached.valueCount() - 1);
        assertEquals("1", last.get(0).getId());
        cached.dispose();
    }

    @Test
    public void aSecondSyncKeepsWhatTheUserChanged() {
        ColoringBookComponent component = ColoringBookComponent.getInstance();
        RealmWorker disk = component.getDiskStore();
        component.getContentSyncTask().run(new Bundle());
        disk.executeTransaction(realm -> {
            Image triangle = new ContentQueries().imageQuery(realm, "103").findFirst();
            // Flags the triangle image as modified and gives it texture 5, as a user's edit would
            // between two syncs.
            triangle.setModified(true);
            triangle.setTextureId("5");
        }).blockingAwait();

        component.getContentSyncTask().run(new Bundle());

        Image triangle = image(disk, "103");
        assertTrue(triangle.isModified());
        // After the re-sync, the modified image is also free.
        assertTrue("a modified image is free", triangle.isFree());
        assertEquals("5", triangle.getTextureId());
        Image square = image(disk, "102");
        assertFalse(square.isModified());
        // The untouched square image takes the catalogue's values: unmodified, with texture 0.
        assertEquals("0", square.getTextureId());
    }
}
