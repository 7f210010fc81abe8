package com.brivirel.coloring_book.data.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.db.RealmDiskStore;
import com.brivirel.coloring_book.data.db.RealmWorker;
import com.brivirel.coloring_book.data.json.type_adapter.ContentDeserializer;
import com.brivirel.coloring_book.data.json.type_adapter.VideoContentDeserializer;
import com.brivirel.coloring_book.data.model.content.Category;
import com.brivirel.coloring_book.data.model.content.Content;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.data.model.content.Palette;
import com.brivirel.coloring_book.data.model.content.VideoContent;
import com.brivirel.coloring_book.data.query.ContentQueries;
import com.brivirel.coloring_book.l.api.RetrofitFactory;
import com.brivirel.coloring_book.utils.prefs.RewardedImagesPrefsStore;
import com.google.gson.GsonBuilder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.Locale;

import io.reactivex.subscribers.TestSubscriber;

import retrofit2.converter.gson.GsonConverterFactory;
import servers.ContentServer;

/**
 * The content sync: the catalogue comes from the content server's replacement through the API
 * repository and is stored in the Realm disk store, as ColoringBookComponent joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentLoaderTest {

    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ContentServer.startForApp(new File("src/test/resources/content-server"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(ContentServer.URL_PROPERTY);
    }

    private static ContentLoader loader(RealmWorker disk) {
        ColoringBookComponent component = ColoringBookComponent.getInstance();
        GsonConverterFactory converter = GsonConverterFactory.create(new GsonBuilder()
                .registerTypeAdapter(Content.class, new ContentDeserializer())
                .registerTypeAdapter(VideoContent.class, new VideoContentDeserializer())
                .create());
        RetrofitFactory retrofit = new RetrofitFactory(converter, null, component.getCrashReporter(), null);
        return new ContentLoader(
                new RealmContentRepository(disk, new RewardedImagesPrefsStore(component.getAppSettings()), new ContentQueries()),
                new ApiContentRepository(retrofit.getContentApi(false), component.createDeviceConfig()));
    }

    @Test
    public void syncStoresTheServersCatalogue() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        RealmDiskStore disk = new RealmDiskStore();
        disk.open(false);
        ContentLoader loader = loader(disk);

        loader.loadContent(1600, "", "4.26").blockingAwait();
        Locale.setDefault(locale);

        List<Category> categories = loader.getCategoriesOrEmpty().blockingGet();
        assertEquals(1, categories.size());
        assertEquals("Formen", categories.get(0).getLocTitle());
        assertEquals(3, categories.get(0).getPicturesIds().size());
        Category category = loader.getCategory("1").blockingGet();
        assertTrue(category.getIconActive().endsWith("/files/icons/shapes_active.png"));

        List<Image> images = disk.findAllListAsyncByClass(Image.class).blockingGet();
        assertEquals(3, images.size());
        for (Image image : images) {
            assertTrue(image.getCircuit(), image.getCircuit().startsWith(System.getProperty(ContentServer.URL_PROPERTY) + "files/images/"));
        }
        assertEquals(2, disk.findAllListAsyncByClass(Palette.class).blockingGet().size());
    }

    @Test
    public void theCachedCategoriesFollowEachSync() throws Exception {
        RealmDiskStore disk = new RealmDiskStore();
        disk.open(false);
        ContentLoader loader = loader(disk);
        TestSubscriber<List<Category>> cached = loader.getCategoriesObservableOrEmpty().test();
        cached.awaitCount(1);
        cached.assertValueAt(0, List::isEmpty);

        loader.loadContent(1600, "", "4.26").blockingAwait();

        cached.awaitCount(2);
        List<Category> last = cached.values().get(cached.valueCount() - 1);
        assertEquals("1", last.get(0).getId());
        cached.dispose();
    }

    @Test
    public void aSecondSyncKeepsWhatTheUserChanged() {
        RealmDiskStore disk = new RealmDiskStore();
        disk.open(false);
        ContentLoader loader = loader(disk);
        loader.loadContent(1600, "", "4.26").blockingAwait();
        disk.executeTransaction(realm -> {
            Image triangle = new ContentQueries().imageQuery(realm, "103").findFirst();
            triangle.setModified(true);
            triangle.setTextureId("5");
        }).blockingAwait();

        loader.loadContent(1600, "", "4.26").blockingAwait();

        Image triangle = disk.findFirstAsync(realm -> new ContentQueries().imageQuery(realm, "103").findAll()).blockingGet();
        assertTrue(triangle.isModified());
        assertTrue("a modified image is free", triangle.isFree());
        assertEquals("5", triangle.getTextureId());
        Image square = disk.findFirstAsync(realm -> new ContentQueries().imageQuery(realm, "102").findAll()).blockingGet();
        assertFalse(square.isModified());
        assertEquals("0", square.getTextureId());
    }
}
