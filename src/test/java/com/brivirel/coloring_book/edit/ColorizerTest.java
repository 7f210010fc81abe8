/*
 * Robolectric tests with native graphics that drive a Colorizer taken from the shared
 * ColoringBookComponent against the class-wide content fixture. Each test plants solid-colour PNGs
 * in the app's expansion folder before the code under test reads them, then opens an image,
 * colours it, saves and reopens it to check what storage returned. The await helper is what lets
 * asynchronous Colorizer calls finish: it polls the Completable while idling the main looper, so
 * completions posted back to the main thread can run. The open helper subscribes to the initial
 * layers before preparing the image so their emission is captured.
 */
package com.brivirel.coloring_book.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;

import com.brivirel.coloring_book.App;
import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.data.model.content.Image;
import com.brivirel.coloring_book.data.model.content.Texture;
import com.brivirel.coloring_book.data.query.ContentQueries;
import com.brivirel.coloring_book.edit.coloring_tools.ImageCreator;
import com.brivirel.coloring_book.edit.data.ImageLayers;
import com.brivirel.coloring_book.edit.drawing.view.Snapshot;
import com.brivirel.coloring_book.edit.texture.TextureModel;
import com.brivirel.coloring_book.image_history.DrawingRevision;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import io.reactivex.Completable;
import io.reactivex.observers.TestObserver;
import servers.ContentFixture;

/**
 * Coloring: the Colorizer the component builds opens a catalogue image (its circuit from the
 * content server's replacement). A texture fill, the picture's texture
 * and a stroke (as the GL surface hands its pixels over) are saved to the project's storage with
 * their history and come back; reset clears them. A tool's tutorial picture keeps its colouring
 * when the tutorial is opened again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorizerTest {

    /**
     * JUnit runs a class rule once for the whole class, so both tests share one fixture and
     * whatever content it serves.
     */
    @ClassRule
    public static final ContentFixture content = new ContentFixture("coloring-server");

    /** Runs the work on Colorizer's thread and lets its main-thread completion through. */
    private static void await(Completable completable) throws InterruptedException {
        TestObserver<Void> observer = completable.test();
        // Polls at most 6000 times at 10 ms, about 60 seconds, and stops early once the observer
        // has either completed or failed.
        for (int i = 0; i < 6000 && observer.completions() == 0 && observer.errorCount() == 0; i++) {
            Thread.sleep(10);
            // Without idling the main looper, a completion delivered on the main thread would
            // never arrive and the loop would only end at its limit.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // An error fails here first; running out of time without completion fails on
        // assertComplete.
        observer.assertNoErrors().assertComplete();
    }

    private static Image image(ColoringBookComponent component) {
        // The catalogue image both colouring checks in the first test use.
        return image(component, "201");
    }

    private static Image image(ColoringBookComponent component, String id) {
        // blockingGet holds the test thread until the disk store query returns its first match.
        return component.getDiskStore()
                .findFirstAsync(realm -> new ContentQueries().imageQuery(realm, id).findAll()).blockingGet();
    }

    private static ImageLayers open(Colorizer colorizer, Image image) throws InterruptedException {
        // A one-element array lets the subscriber lambda hand the emitted layers out; it stays
        // null if nothing is emitted.
        ImageLayers[] layers = new ImageLayers[1];
        // Subscribing before prepareToColoring ensures layers emitted during preparation are not
        // missed.
        colorizer.observeInitialLayers().subscribe(l -> layers[0] = l);
        await(colorizer.prepareToColoring(image));
        return layers[0];
    }

    private static void writePng(File file, int color) throws Exception {
        // mkdirs returns false when the directory already exists, so each PNG must go into a
        // directory not yet created in this run.
        assertTrue(file.getParentFile().mkdirs());
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** RGBA bytes, as the GL surface reads its pixels back: red at every pixel. */
    private static ByteBuffer red(int pixels) {
        // Four bytes per pixel, in R, G, B, A order; red(4) gives the 16 bytes of a 2x2 stroke.
        ByteBuffer buffer = ByteBuffer.allocateDirect(pixels * 4);
        for (int i = 0; i < pixels; i++) buffer.put((byte) 255).put((byte) 0).put((byte) 0).put((byte) 255);
        // Rewinding puts the position back at zero so the reader sees every byte just written.
        buffer.rewind();
        return buffer;
    }

    @Test
    public void texturesAndAStrokeAreSavedWithTheirHistoryAndResetClearsThem() throws Exception {
        ColoringBookComponent component = ColoringBookComponent.getInstance();
        // The sync has to succeed so that image 201 is in the disk store before it is queried.
        assertTrue(component.getContentSyncTask().run(new Bundle()));
        // the wood fill's texture from the expansion: all black
        File expansion = new File(App.getInstance().getFilesDir(), "expansion");
        writePng(new File(expansion, "tool_textures/texture_tool_wood.png"), Color.BLACK);
        Colorizer colorizer = component.createColorizer();
        // The canvas width serves as both coordinates of the centre.
        int size = open(colorizer, image(component)).getCanvas().getWidth();
        Point centre = new Point(size / 2, size / 2);

        await(colorizer.fillRegion(centre, Color.RED, 105));
        // Black, not the red passed in: the all-black wood texture written above is what lands in
        // the filled region.
        assertEquals(Color.BLACK, colorizer.getPixel(centre));
        // A pixel near the corner stays white, outside the region filled from the centre.
        assertEquals(Color.WHITE, colorizer.getPixel(new Point(1, 1)));

        // the paper texture over the picture, from the expansion's textures
        Texture paper = new Texture();
        paper.setId("3");
        paper.setFree(true);
        paper.setResource("texture_paper");
        // The texture record is stored so it can be found later; its id "3" is what the saved
        // image is checked to carry.
        component.getDiskStore().executeTransaction(realm -> realm.copyToRealmOrUpdate(paper)).blockingAwait();
        writePng(new File(expansion, "share_textures/texture_paper.png"), Color.GRAY);
        Bitmap[] texture = new Bitmap[1];
        colorizer.observeTexture().subscribe(bitmap -> texture[0] = bitmap);
        await(colorizer.changeTexture(new TextureModel(paper, component.getResourceLoader()), null));
        // The corner of the emitted bitmap is the grey of the PNG just written.
        assertEquals(Color.GRAY, texture[0].getPixel(0, 0));

        // a stroke as the GL surface hands it over: the drawing layer around it, then the whole layer
        DrawingRevision stroke = new DrawingRevision();
        // A 2x2 box holds four pixels, matching red(4).
        stroke.setBounds(new Rect(0, 0, 2, 2));
        stroke.setPixels(red(4));
        await(colorizer.addDrawingRevision(stroke));
        Snapshot layer = new Snapshot();
        layer.setWidth(size);
        layer.setHeight(size);
        // The snapshot covers the whole drawing layer: size times size red pixels.
        layer.setBuffer(red(size * size));
        await(colorizer.save(layer, null));
        assertTrue(image(component).isModified());
        assertEquals("3", image(component).getTextureId());

        // A fresh Colorizer has only storage to read from, so its results prove the save.
        Colorizer reopened = component.createColorizer();
        ImageLayers layers = open(reopened, image(component));
        assertEquals(Color.BLACK, reopened.getPixel(centre));
        assertEquals(Color.RED, layers.getDrawingLayer().getPixel(1, 1));
        ByteBuffer[] undone = new ByteBuffer[1];
        await(reopened.undo(revision -> undone[0] = revision.getPixels()));
        // Byte 0 is the red channel of the first pixel of the undone stroke, 255 as red(4) wrote
        // it.
        assertEquals((byte) 255, undone[0].get(0));

        await(reopened.reset());
        assertEquals(Color.WHITE, reopened.getPixel(centre));
        // Saving after the reset is what clears the image's modified flag in the store.
        await(reopened.save(null, null));
        assertFalse(image(component).isModified());
    }

    @Test
    public void aToolsTutorialPictureKeepsItsColouringWhenOpenedAgain() throws Exception {
        ColoringBookComponent component = ColoringBookComponent.getInstance();
        // The tutorial image name for tool 102 comes from the tools repository, so the PNG below
        // matches what the creator looks up.
        String outline = component.getColoringToolsRepository().getColoringToolByToolId(102).getTutorialImageName();
        // the gradient tool's tutorial outline from the expansion: no lines, one region
        writePng(new File(App.getInstance().getFilesDir(), "expansion/editor_tutorial/" + outline + ".png"), Color.TRANSPARENT);
        ImageCreator creator = component.createImageCreator();
        // The first value of the returned pair is used as the image id.
        String id = creator.openOrCreateToolTutorialImage(102, outline).blockingGet().first;
        Colorizer colorizer = component.createColorizer();
        int size = open(colorizer, image(component, id)).getCanvas().getWidth();
        Point centre = new Point(size / 2, size / 2);
        await(colorizer.fillRegion(centre, Color.RED, 101));
        await(colorizer.save(null, null));

        // Opening the tutorial again yields an id whose canvas file still holds the red fill,
        // showing the saved colouring was kept rather than replaced.
        String again = creator.openOrCreateToolTutorialImage(102, outline).blockingGet().first;
        Bitmap canvas = BitmapFactory.decodeFile(component.createPageStorage().getCanvasFile(again).getPath());
        assertEquals(Color.RED, canvas.getPixel(centre.x, centre.y));
    }
}
