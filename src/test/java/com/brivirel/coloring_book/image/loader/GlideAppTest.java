/*
 * Runs the content sync against the fixture so the catalogue lands in the disk store. It then
 * reads picture 101 back as an Image and loads it through GlideApp as a Bitmap. Native graphics
 * mode makes the decoded bitmap hold real pixels, so the test can check its width and the colors
 * at chosen points.
 */
package com.brivirel.coloring_book.image.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.brivirel.coloring_book.App;
import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.data.query.ContentQueries;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import servers.ContentFixture;

/**
 * Image loading: the app's Glide module loads a catalogue image that the sync stored, from the
 * content server's replacement, through GlideApp's request manager.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideAppTest {

    @ClassRule
    public static final ContentFixture content = new ContentFixture("content-server");

    @Test
    public void aCatalogueImageLoadsFromTheServer() {
        ColoringBookComponent component = ColoringBookComponent.getInstance();
        // The sync must report success before the store is queried; without it the image lookup
        // has nothing to find.
        assertTrue(component.getContentSyncTask().run(new Bundle()));
        Image circle = component.getDiskStore()
                .findFirstAsync(realm -> new ContentQueries().imageQuery(realm, "101").findAll()).blockingGet();

        // Glide refuses a blocking get() on the main thread, so the load runs on an io thread and
        // the test blocks on the Single instead.
        Bitmap bitmap = Single.fromCallable(() -> GlideApp.with(App.getInstance()).asBitmap().load(circle).submit().get())
                .subscribeOn(Schedulers.io()).blockingGet();

        // The expected picture is 64 pixels wide, white at its center (32, 32) and black at (32,
        // 7).
        assertEquals(64, bitmap.getWidth());
        assertEquals(Color.WHITE, bitmap.getPixel(32, 32));
        assertEquals(Color.BLACK, bitmap.getPixel(32, 7));
    }
}
