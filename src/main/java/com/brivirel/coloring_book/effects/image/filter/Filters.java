/*
 * Each factory builds a new Filter of one kind: a colour matrix, an op on each pixel, or an op on
 * an area that reads the neighbours. The private helpers turn a function on one channel in 0..1
 * into a pixel op, mix sepia matrices, and clamp values and indices; luminance feeds false colour
 * and oil paint.
 */
package com.brivirel.coloring_book.effects.image.filter;

import android.graphics.Color;
import android.graphics.ColorMatrix;

/**
 * The share screen's filters, each computed on the bitmap with the parameters of the program's GPU
 * filters of the same name (FilterCatalog).
 */
public final class Filters {

    private Filters() {
    }

    public static Filter none() {
        return new Filter("Empty", null, null, null);
    }

    /**
     * With the offset in 0..255 units, 100 becomes 72 and 200 becomes 272, which clamps to 255.
     */
    public static Filter contrast() {
        // Contrast 2 around mid grey: c' = (c - 128) * 2 + 128.
        return new Filter("Contrast", new ColorMatrix(new float[]{
                2, 0, 0, 0, -128,
                0, 2, 0, 0, -128,
                0, 0, 2, 0, -128,
                0, 0, 0, 1, 0}), null, null);
    }

    public static Filter colorInvert() {
        // Each channel becomes 255 - c with alpha kept, so 30 becomes 225.
        return new Filter("Color Invert", new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0}), null, null);
    }

    public static Filter sepia() {
        return new Filter("Sepia", sepiaMatrix(0.9f), null, null);
    }

    public static Filter magma() {
        // Intensity 2 overshoots the sepia mix: the red row becomes -0.2824, 1.4088, 0.2736, so
        // colours run hotter and may clamp.
        return new Filter("Magma", sepiaMatrix(2f), null, null);
    }

    public static Filter grayscale() {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 turns each pixel into its grey by the matrix's own weights.
        matrix.setSaturation(0f);
        return new Filter("Grayscale", matrix, null, null);
    }

    public static Filter haze() {
        // Haze distance -0.3: the colour moves away from white, (c - 0.3 * 255) / 0.7.
        float scale = 1f / 1.3f;
        // Each channel becomes c / 1.3 + 58.85: white stays 255 and black rises to about 59.
        float offset = 0.3f * 255f * scale;
        return new Filter("Haze", new ColorMatrix(new float[]{
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0}), null, null);
    }

    public static Filter gamma() {
        // Squares each channel in 0..1: 128 becomes 64 and 255 stays 255.
        return new Filter("Gamma", null, channels(c -> (float) Math.pow(c, 2.0)), null);
    }

    /**
     * c = 0.25 (64) rises to 0.28125 (72), c = 0.75 (191) falls to 0.71875 (183), and 0, 0.5 and 1
     * stay as they are.
     */
    public static Filter smooth() {
        // Lifts the shadows and lowers the highlights by half, as the highlight/shadow filter does.
        return new Filter("Smooth", null, channels(c -> c + 0.5f * (c < 0.5f ? (0.5f - c) * c : -(c - 0.5f) * (1f - c))), null);
    }

    public static Filter falseColor() {
        // Luminance mapped from dark blue (0, 0, 0.5) to red (1, 0, 0).
        return new Filter("False Color", null, color -> {
            float l = luminance(color);
            // Alpha is kept; luminance 1 gives pure red and luminance 0 gives blue 128.
            return Color.argb(Color.alpha(color), Math.round(255 * l), 0, Math.round(255 * 0.5f * (1 - l)));
        }, null);
    }

    public static Filter laplacian() {
        return new Filter("Laplacian", null, null, (pixels, width, height, x, y) -> {
            int center = pixels[y * width + x];
            int[] sum = new int[3];
            for (int[] d : new int[][]{{-1, 0}, {1, 0}, {0, -1}, {0, 1}}) {
                // Coordinates are clamped at the edges, so a neighbour outside the bitmap is the
                // pixel itself and adds 0.
                int n = pixels[clamp(y + d[1], height) * width + clamp(x + d[0], width)];
                sum[0] += Color.red(n) - Color.red(center);
                sum[1] += Color.green(n) - Color.green(center);
                sum[2] += Color.blue(n) - Color.blue(center);
            }
            // The absolute sum of the four differences, capped at 255; flat areas come out black
            // with the source alpha.
            return Color.argb(Color.alpha(center), clamp(Math.abs(sum[0]), 256), clamp(Math.abs(sum[1]), 256), clamp(Math.abs(sum[2]), 256));
        });
    }

    public static Filter swirl() {
        // Radius 0.5 and angle 1 around the centre, as GPUImageSwirlFilter's defaults.
        return new Filter("Swirl", null, null, (pixels, width, height, x, y) -> {
            float cx = width / 2f;
            float cy = height / 2f;
            float radius = 0.5f * Math.min(width, height);
            float dx = x - cx;
            float dy = y - cy;
            float dist = (float) Math.hypot(dx, dy);
            // Pixels outside the circle whose radius is half the shorter side are left as they
            // are.
            if (dist >= radius) return pixels[y * width + x];
            float percent = (radius - dist) / radius;
            // The angle in radians runs from 1 at the centre to 0 at the rim; halfway out, percent
            // 0.5 gives 0.25.
            double theta = percent * percent;
            // Rotates the offset by theta and reads the pixel there; clamping keeps the source
            // inside the bitmap.
            int sx = clamp(Math.round(cx + (float) (dx * Math.cos(theta) - dy * Math.sin(theta))), width);
            int sy = clamp(Math.round(cy + (float) (dx * Math.sin(theta) + dy * Math.cos(theta))), height);
            return pixels[sy * width + sx];
        });
    }

    public static Filter oilPaint() {
        // Kuwahara, radius 3: the mean of the quadrant around the pixel with the least variance.
        final int r = 3;
        return new Filter("OilPaint", null, null, (pixels, width, height, x, y) -> {
            float best = Float.MAX_VALUE;
            int result = pixels[y * width + x];
            for (int qx = -1; qx <= 1; qx += 2) {
                for (int qy = -1; qy <= 1; qy += 2) {
                    float sr = 0, sg = 0, sb = 0, sl = 0, sl2 = 0;
                    int n = 0;
                    for (int i = 0; i <= r; i++) {
                        for (int j = 0; j <= r; j++) {
                            // Each quadrant holds 4 x 4 = 16 samples, shares the centre row and
                            // column with its neighbours, and is clamped at the borders.
                            int c = pixels[clamp(y + qy * j, height) * width + clamp(x + qx * i, width)];
                            float l = luminance(c);
                            sr += Color.red(c);
                            sg += Color.green(c);
                            sb += Color.blue(c);
                            sl += l;
                            sl2 += l * l;
                            n++;
                        }
                    }
                    float variance = sl2 / n - (sl / n) * (sl / n);
                    // Strict less-than keeps the earlier quadrant on a tie, in the order left-up,
                    // left-down, right-up, right-down.
                    if (variance < best) {
                        best = variance;
                        // Alpha always comes from the source pixel; only the colour takes the
                        // quadrant's mean.
                        result = Color.argb(Color.alpha(result), Math.round(sr / n), Math.round(sg / n), Math.round(sb / n));
                    }
                }
            }
            return result;
        });
    }

    private interface ChannelOp {
        float apply(float channel);
    }

    private static Filter.PixelOp channels(ChannelOp op) {
        return color -> Color.argb(Color.alpha(color),
                channel(op, Color.red(color)), channel(op, Color.green(color)), channel(op, Color.blue(color)));
    }

    private static int channel(ChannelOp op, int value) {
        // Scales to 0..1, applies op, rounds back and clamps to 0..255.
        return clamp(Math.round(255 * op.apply(value / 255f)), 256);
    }

    private static ColorMatrix sepiaMatrix(float intensity) {
        // GPUImageSepiaToneFilter: a mix of the identity and the sepia matrix by the intensity.
        float[] sepia = {0.3588f, 0.7044f, 0.1368f, 0.2990f, 0.5870f, 0.1140f, 0.2392f, 0.4696f, 0.0912f};
        float[] m = new float[20];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                float identity = row == col ? 1f : 0f;
                // Each 3x3 entry is identity + intensity * (sepia - identity), so 0 leaves colours
                // as they are and 1 gives pure sepia.
                m[row * 5 + col] = identity + intensity * (sepia[row * 3 + col] - identity);
            }
        }
        // Alpha passes through unchanged, and every offset column stays 0.
        m[18] = 1f;
        return new ColorMatrix(m);
    }

    private static float luminance(int color) {
        // The weights add up to 1, so the result runs from 0 for black to 1 for white.
        return (0.2125f * Color.red(color) + 0.7154f * Color.green(color) + 0.0721f * Color.blue(color)) / 255f;
    }

    private static int clamp(int value, int size) {
        // Limits value to 0..size-1: size 256 gives a channel range of 0..255, and a width or
        // height gives a valid index.
        return Math.max(0, Math.min(size - 1, value));
    }
}
