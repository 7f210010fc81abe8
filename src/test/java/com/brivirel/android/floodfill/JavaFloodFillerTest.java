/*
 * Checks JavaFloodFiller on small 10x10 bitmaps: one bitmap supplies the line art or original
 * image that bounds a region, and a second is the canvas the fill paints, seeded at a point. Each
 * fill also writes the bounds it changed into a caller-owned Rect. The gradient and texture fills
 * reuse one filler, canvas and Rect, so the texture step runs on a canvas whose right half the
 * gradient has already painted.
 */
package com.brivirel.android.floodfill;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The fill rules Colorizer rests on: the region ends at line art, and the changed rect is its bounds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JavaFloodFillerTest {

    /** A 10x10 transparent circuit split by an opaque vertical line at x = 4. */
    private static Bitmap circuit() {
        // Pixels start fully transparent, so only column 4 is opaque, and it splits the bitmap
        // into a left region (x 0 to 3) and a right one (x 5 to 9).
        Bitmap circuit = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 10; y++) circuit.setPixel(4, y, Color.BLACK);
        return circuit;
    }

    private static Bitmap whiteCanvas() {
        Bitmap canvas = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // The canvas starts white, so an untouched pixel reads back as Color.WHITE.
        canvas.eraseColor(Color.WHITE);
        return canvas;
    }

    @Test
    public void fillStopsAtLineArtAndReportsTheRegionBounds() {
        Bitmap canvas = whiteCanvas();
        Rect changed = new Rect();

        // Seeded at (1,1), left of the line, so only the left region should change.
        new JavaFloodFiller().fillRegion(circuit(), canvas, 1, 1, Color.RED, 229, false, changed);

        assertEquals(Color.RED, canvas.getPixel(0, 9));
        assertEquals(Color.RED, canvas.getPixel(3, 0));
        // The line's own column stays unpainted as well as everything right of it.
        assertEquals(Color.WHITE, canvas.getPixel(4, 5));
        assertEquals(Color.WHITE, canvas.getPixel(5, 5));
        // Rect's right and bottom are exclusive: (0, 0, 4, 10) covers columns 0 to 3 and rows 0 to
        // 9, exactly the left region.
        assertEquals(new Rect(0, 0, 4, 10), changed);
    }

    @Test
    public void gradientAndTextureFillTheSameRegion() {
        JavaFloodFiller filler = new JavaFloodFiller();
        Bitmap canvas = whiteCanvas();
        Rect changed = new Rect();
        // 103: horizontal, from red at the left edge to black at the right edge of the region
        filler.fillRegionWithGradient(circuit(), canvas, 7, 7, Color.RED, Color.BLACK, 229, false, changed, 103);
        // Seeded at (7,7), so the right region, columns 5 to 9, gets the gradient.
        assertEquals(new Rect(5, 0, 10, 10), changed);
        // Column 5 is the region's left edge and column 9 its right edge, so they get the start
        // and end colours.
        assertEquals(Color.RED, canvas.getPixel(5, 3));
        assertEquals(Color.BLACK, canvas.getPixel(9, 3));
        assertEquals(Color.WHITE, canvas.getPixel(2, 3));

        Bitmap texture = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        texture.eraseColor(Color.WHITE);
        texture.setPixel(0, 0, Color.BLACK);
        // Seeded at (1,1): the left region, still white after the gradient.
        filler.fillRegionWithTexture(circuit(), canvas, 1, 1, Color.GREEN, 229, false, changed, texture);
        // The texture's black pixel shows through at (0,0), while its white pixel at (1,0) takes
        // the fill colour.
        assertEquals(Color.BLACK, canvas.getPixel(0, 0));
        assertEquals(Color.GREEN, canvas.getPixel(1, 0));
        // Returns 1 when the canvas pixel matches what the texture and that colour give there, and
        // 0 for a colour that was not used.
        assertEquals(1, filler.isTheSameTextureColor(canvas, texture, 1, 0, Color.GREEN));
        assertEquals(0, filler.isTheSameTextureColor(canvas, texture, 1, 0, Color.BLUE));
    }

    @Test
    public void importedImagesFillByColourCloseness() {
        Bitmap original = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        original.eraseColor(Color.WHITE);
        // A near-white row at y = 5 and a dark grey row at y = 6 below it.
        for (int x = 0; x < 10; x++) original.setPixel(x, 5, Color.rgb(250, 250, 250));
        for (int x = 0; x < 10; x++) original.setPixel(x, 6, Color.DKGRAY);
        Bitmap canvas = original.copy(Bitmap.Config.ARGB_8888, true);
        Rect changed = new Rect();

        JavaFloodFiller filler = new JavaFloodFiller();
        // The import flag true makes the fill follow closeness to the original image's colours,
        // with 20 as the closeness passed, rather than stopping at opaque line art.
        filler.fillRegion(original, canvas, 0, 0, Color.BLUE, 20, true, changed);

        assertEquals(Color.BLUE, canvas.getPixel(9, 5));
        assertEquals(Color.WHITE, canvas.getPixel(0, 9));
        // The near-white row is filled and the dark grey row stops the fill, so the bounds end
        // before row 6 and (0,9) below it stays white.
        assertEquals(new Rect(0, 0, 10, 6), changed);
        assertEquals(1, filler.isTheSameImportColor(canvas, original, 3, 3, Color.BLUE));
    }
}
