package com.brivirel.coloring_book.photoimport.style.quantize;

import android.graphics.Bitmap;

/**
 * Reduces a bitmap to a few colours with k-means on the CPU. Each cluster is a ColorBox seeded
 * with a pixel taken at an even spacing; its seed stays in its sums, so no box ever empties.
 */
public class KMeansQuantizer {

    /**
     * The first pass assigns every pixel to its nearest box; each further pass moves the pixels
     * whose nearest box changed. Returns a new opaque bitmap of the boxes' average colours.
     */
    public Bitmap quantize(Bitmap bitmap, int passes, int colors) {
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        final int count = Math.max(1, Math.min(colors, pixels.length));
        final ColorBox[] boxes = new ColorBox[count];
        for (int i = 0; i < count; i++) {
            boxes[i] = new ColorBox(i, pixels[(int) ((long) i * pixels.length / count)]);
        }
        final int[] assigned = new int[pixels.length];
        for (int p = 0; p < pixels.length; p++) {
            assigned[p] = nearest(boxes, pixels[p]);
            boxes[assigned[p]].add(pixels[p]);
        }
        for (int pass = 1; pass < passes; pass++) {
            boolean moved = false;
            for (int p = 0; p < pixels.length; p++) {
                final int box = nearest(boxes, pixels[p]);
                if (box != assigned[p]) {
                    boxes[assigned[p]].remove(pixels[p]);
                    boxes[box].add(pixels[p]);
                    assigned[p] = box;
                    moved = true;
                }
            }
            if (!moved) {
                break;
            }
        }
        for (int p = 0; p < pixels.length; p++) {
            pixels[p] = boxes[assigned[p]].averageColor();
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int nearest(ColorBox[] boxes, int color) {
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (ColorBox box : boxes) {
            final int distance = box.distance(color);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = box.getIndex();
            }
        }
        return best;
    }
}
