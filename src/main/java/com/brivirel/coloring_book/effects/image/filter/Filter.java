package com.brivirel.coloring_book.effects.image.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * A share filter computed on the bitmap itself (no OpenGL): a colour matrix, a per-pixel colour
 * change or a change that reads the neighbouring pixels. {@link Filters} makes the ones the share
 * screen offers.
 */
public class Filter {

    /** Changes one ARGB pixel. */
    interface PixelOp {
        int apply(int color);
    }

    /** Computes one output pixel from the whole source (x, y) neighbourhood. */
    interface AreaOp {
        int apply(int[] pixels, int width, int height, int x, int y);
    }

    private final String name;
    private final ColorMatrix matrix;
    private final PixelOp pixelOp;
    private final AreaOp areaOp;

    Filter(String name, ColorMatrix matrix, PixelOp pixelOp, AreaOp areaOp) {
        this.name = name;
        this.matrix = matrix;
        this.pixelOp = pixelOp;
        this.areaOp = areaOp;
    }

    public String getName() {
        return name;
    }

    /** A new bitmap with the filter applied; the source is not changed. */
    public Bitmap apply(Bitmap source) {
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        if (matrix != null) {
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            result.eraseColor(0);
            new Canvas(result).drawBitmap(source, 0, 0, paint);
        }
        if (pixelOp == null && areaOp == null) {
            return result;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        int[] pixels = new int[width * height];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] out = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                out[i] = areaOp != null ? areaOp.apply(pixels, width, height, x, y) : pixelOp.apply(pixels[i]);
            }
        }
        result.setPixels(out, 0, width, 0, 0, width, height);
        return result;
    }
}
