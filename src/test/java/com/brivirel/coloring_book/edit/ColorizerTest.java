package com.brivirel.coloring_book.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Looper;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.data.query.ContentQueries;
import com.brivirel.coloring_book.edit.data.ImageLayers;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import io.reactivex.Completable;
import io.reactivex.observers.TestObserver;
import servers.ContentServer;

/**
 * Coloring: the Colorizer the component builds opens a catalogue image (its circuit from the
 * content server's replacement), a tap fills the region inside the line art, and undo and redo
 * take the fill back and forth through the image history.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorizerTest {

    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ContentServer.startForApp(new File("src/test/resources/coloring-server"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(ContentServer.URL_PROPERTY);
    }

    /** Runs the work on Colorizer's thread and lets its main-thread completion through. */
    private static void await(Completable completable) throws InterruptedException {
        TestObserver<Void> observer = completable.test();
        for (int i = 0; i < 500 && observer.completions() == 0 && observer.errorCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        observer.assertNoErrors().assertComplete();
    }

    @Test
    public void aTapFillsTheRegionAndUndoRedoTakeItBackAndForth() throws Exception {
        ColoringBookComponent component = ColoringBookComponent.getInstance();
        assertTrue(component.getSyncChecker().run(new Bundle()));
        Image ring = component.getDiskStore()
                .findFirstAsync(realm -> new ContentQueries().imageQuery(realm, "201").findAll()).blockingGet();
        Colorizer colorizer = component.createColorizer();
        int simpleFill = component.getColoringToolsRepository().getSimpleFill().getToolId();

        ImageLayers[] layers = new ImageLayers[1];
        colorizer.observeInitialLayers().subscribe(l -> layers[0] = l);
        await(colorizer.prepareToColoring(ring));
        int size = layers[0].getCanvas().getWidth();
        Point centre = new Point(size / 2, size / 2);
        Point corner = new Point(1, 1);
        assertEquals(Color.WHITE, colorizer.getPixel(centre));

        await(colorizer.fillRegion(centre, Color.RED, simpleFill));
        assertEquals(Color.RED, colorizer.getPixel(centre));
        assertEquals(Color.WHITE, colorizer.getPixel(corner));

        await(colorizer.undo(revision -> null));
        assertEquals(Color.WHITE, colorizer.getPixel(centre));

        await(colorizer.redo(revision -> null));
        assertEquals(Color.RED, colorizer.getPixel(centre));
    }
}
