/*
 * Runs the import's CPU-side steps directly under native graphics mode, so real Bitmap pixels are
 * read and written. KMeansQuantizer gets a two-colour photo and must map it to exactly two
 * colours. The component's StyleTransferer must keep the picture size, recycle its input and wrap
 * a missing style's IOException. ImportManager's undo history is driven through its async calls,
 * each followed by a sleep so the background work lands before the next call.
 */
package com.brivirel.coloring_book.photoimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.image_history.DrawingRevision;
import com.brivirel.coloring_book.photoimport.style.quantize.KMeansQuantizer;
import com.brivirel.coloring_book.photoimport.style.quantize.StyleTransferer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * What the import computes on the CPU: the k-means colour reduction of the limited-colours filter,
 * the style transfer step of the style filters and the undo of the edit step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoImportStepsTest {

    @Test
    public void kMeansReducesThePhotoToTheAskedColours() {
        // The left half (x < 8) is reds with red 200 to 202 and the right half is blues with blue
        // 180 to 184, so the photo holds two tight clusters.
        int[] pixels = new int[16 * 16];
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                pixels[y * 16 + x] = x < 8 ? Color.rgb(200 + (x + y) % 3, 20, 20) : Color.rgb(20, 20, 180 + (x * y) % 5);
            }
        }
        Bitmap photo = Bitmap.createBitmap(pixels, 16, 16, Bitmap.Config.ARGB_8888);

        Bitmap quantized = new KMeansQuantizer().quantize(photo, 3, 2);

        // The corners (0,0) and (15,15) stand for the two halves. Every pixel must equal its
        // half's corner colour, and the two colours must differ.
        int left = quantized.getPixel(0, 0);
        int right = quantized.getPixel(15, 15);
        assertNotEquals(left, right);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                assertEquals(x < 8 ? left : right, quantized.getPixel(x, y));
            }
        }
        // The cluster colours must stay near their inputs: red above 190 on the left, blue above
        // 170 on the right.
        assertTrue(Color.red(left) > 190 && Color.blue(right) > 170);
    }

    @Test
    public void styleTransferKeepsThePictureSizeAndRejectsAnUnknownStyle() {
        StyleTransferer styler = ColoringBookComponent.getInstance().createStyleTransferer();
        Bitmap photo = Bitmap.createBitmap(20, 12, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(10, 200, 90));

        // The styled result keeps the 20 by 12 size, and the input bitmap is recycled, so a caller
        // must not draw or reuse the photo afterwards.
        Bitmap styled = styler.stylize(photo, 2, 2f);
        assertEquals(20, styled.getWidth());
        assertEquals(12, styled.getHeight());
        assertTrue(photo.isRecycled());

        // A fresh bitmap is needed because the first one is recycled by now.
        Bitmap other = Bitmap.createBitmap(20, 12, Bitmap.Config.ARGB_8888);
        try {
            // only 26 styles exist
            styler.stylize(other, 30, 2f);
            fail();
        } catch (RuntimeException expected) {
            // The failure is a RuntimeException whose cause is an IOException; the cause's text is
            // the assertion message.
            assertTrue(String.valueOf(expected.getCause()), expected.getCause() instanceof java.io.IOException);
        }
    }

    @Test
    public void undoTakesTheLatestStrokeBackUnlessItCannotBeApplied() throws Exception {
        ImportManager manager = ImportManager.getInstance();
        List<Boolean> undoAvailable = new ArrayList<>();
        // Subscribing before any revision is added records every can-undo value in order.
        manager.canUndoObservable().subscribe(undoAvailable::add);
        DrawingRevision first = new DrawingRevision();
        DrawingRevision second = new DrawingRevision();
        // Each async call is followed by a 100 ms sleep so its background work is done before the
        // next call.
        manager.addRevisionAsync(first);
        Thread.sleep(100);
        manager.addRevisionAsync(second);
        Thread.sleep(100);

        List<DrawingRevision> applied = new ArrayList<>();
        // A non-null buffer means the undo was applied, so the second revision leaves the history.
        manager.undoAsync(revision -> {
            applied.add(revision);
            return ByteBuffer.allocate(4);
        });
        Thread.sleep(100);
        // the view could not apply it: the stroke stays in the history
        manager.undoAsync(revision -> {
            applied.add(revision);
            return null;
        });
        Thread.sleep(100);
        // The first revision, kept after the failed try, is offered again and this time applied.
        manager.undoAsync(revision -> {
            applied.add(revision);
            return ByteBuffer.allocate(4);
        });
        Thread.sleep(100);

        // The first revision is offered twice because the null result kept it. Once it is gone,
        // the last can-undo value is false, and true must have appeared earlier.
        assertEquals(3, applied.size());
        assertSame(second, applied.get(0));
        assertSame(first, applied.get(1));
        assertSame(first, applied.get(2));
        assertFalse(undoAvailable.get(undoAvailable.size() - 1));
        assertTrue(undoAvailable.contains(true));
    }
}
