package com.brivirel.android.floodfill;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

/**
 * Scanline flood fill in Java, in place of the JNI library ("flood-fill") that NativeFloodFiller
 * loads and the tree does not hold. Its parameters are read as the callers pass them: the region is
 * found on source (the circuit or the imported original), the pixels are written to target, and
 * clipRect receives the bounds of the filled region. A pixel belongs to the region when no channel
 * (alpha included) of its source colour differs from the seed's by tolerance or more; on a
 * transparent circuit that is "alpha below tolerance". With smooth, the border pixels around the
 * region take the colour in proportion to their closeness to the seed's colour.
 */
public class JavaFloodFiller implements FloodFiller {

    private static final int GRADIENT_RADIAL = 102;
    private static final int GRADIENT_HORIZONTAL = 103;

    @Override
    public void fillRegion(Bitmap source, Bitmap target, int x, int y, int color, int tolerance,
                           boolean smooth, Rect clipRect) {
        Region region = findRegion(source, x, y, tolerance, smooth, clipRect);
        if (region == null) return;
        int[] pixels = readPixels(target);
        for (int i = 0; i < pixels.length; i++) {
            if (region.inside[i]) pixels[i] = color;
            else if (region.edge != null && region.edge[i] > 0) pixels[i] = blend(pixels[i], color, region.edge[i]);
        }
        writePixels(target, pixels);
    }

    /** The callers pass the colour tolerance as angle and the gradient tool (102 radial, 103 horizontal, 104 vertical) as alpha. */
    @Override
    public void fillRegionWithGradient(Bitmap source, Bitmap target, int x, int y, int startColor,
                                       int endColor, int angle, boolean smooth, Rect clipRect, int alpha) {
        Region region = findRegion(source, x, y, angle, smooth, clipRect);
        if (region == null) return;
        int width = target.getWidth();
        float cx = clipRect.exactCenterX(), cy = clipRect.exactCenterY();
        float radius = Math.max(1f, (float) Math.hypot(clipRect.width(), clipRect.height()) / 2f);
        int[] pixels = readPixels(target);
        for (int i = 0; i < pixels.length; i++) {
            if (!region.inside[i] && (region.edge == null || region.edge[i] == 0)) continue;
            int px = i % width, py = i / width;
            float t;
            if (alpha == GRADIENT_RADIAL) {
                t = (float) Math.hypot(px - cx, py - cy) / radius;
            } else if (alpha == GRADIENT_HORIZONTAL) {
                t = (px - clipRect.left) / (float) Math.max(1, clipRect.width() - 1);
            } else {
                t = (py - clipRect.top) / (float) Math.max(1, clipRect.height() - 1);
            }
            int color = mix(startColor, endColor, Math.min(1f, Math.max(0f, t)));
            pixels[i] = region.inside[i] ? color : blend(pixels[i], color, region.edge[i]);
        }
        writePixels(target, pixels);
    }

    /** The callers pass the fill colour as tolerance and the colour tolerance as alpha. */
    @Override
    public void fillRegionWithTexture(Bitmap source, Bitmap target, int x, int y, int tolerance,
                                      int alpha, boolean smooth, Rect clipRect, Bitmap textureBitmap) {
        Region region = findRegion(source, x, y, alpha, smooth, clipRect);
        if (region == null) return;
        int width = target.getWidth();
        int[] pixels = readPixels(target);
        int[] texture = readPixels(textureBitmap);
        int tw = textureBitmap.getWidth(), th = textureBitmap.getHeight();
        for (int i = 0; i < pixels.length; i++) {
            if (!region.inside[i] && (region.edge == null || region.edge[i] == 0)) continue;
            int color = texturedColor(tolerance, texture[(i / width % th) * tw + i % width % tw]);
            pixels[i] = region.inside[i] ? color : blend(pixels[i], color, region.edge[i]);
        }
        writePixels(target, pixels);
    }

    /** Returns 1 when bitmap1 already shows the colour (passed as tolerance) at (x, y), else 0. */
    @Override
    public int isTheSameImportColor(Bitmap bitmap1, Bitmap bitmap2, int x, int y, int tolerance) {
        if (!contains(bitmap1, x, y)) return 0;
        return bitmap1.getPixel(x, y) == tolerance ? 1 : 0;
    }

    /**
     * Returns 1 when bitmap1 already shows, at (x, y), the texture bitmap2 tinted with the colour
     * passed as tolerance, else 0.
     */
    @Override
    public int isTheSameTextureColor(Bitmap bitmap1, Bitmap bitmap2, int x, int y, int tolerance) {
        if (!contains(bitmap1, x, y)) return 0;
        int texel = bitmap2.getPixel(x % bitmap2.getWidth(), y % bitmap2.getHeight());
        return bitmap1.getPixel(x, y) == texturedColor(tolerance, texel) ? 1 : 0;
    }

    /** The filled pixels and, with smooth, the weight (1..255) of each border pixel. */
    private static final class Region {
        boolean[] inside;
        int[] edge;
    }

    private static Region findRegion(Bitmap source, int x, int y, int tolerance, boolean smooth, Rect bounds) {
        bounds.setEmpty();
        if (!contains(source, x, y)) return null;
        int width = source.getWidth(), height = source.getHeight();
        int[] mask = readPixels(source);
        int seed = mask[y * width + x];
        boolean[] inside = new boolean[mask.length];
        boolean[] seen = new boolean[mask.length];
        int[] stack = new int[64];
        int top = 0;
        stack[top++] = y * width + x;
        int left = x, right = x, upper = y, lower = y;
        while (top > 0) {
            int start = stack[--top];
            if (seen[start]) continue;
            int row = start / width, rowStart = row * width;
            int from = start, to = start;
            while (from > rowStart && !seen[from - 1] && matches(mask[from - 1], seed, tolerance)) from--;
            while (to < rowStart + width - 1 && !seen[to + 1] && matches(mask[to + 1], seed, tolerance)) to++;
            for (int i = from; i <= to; i++) {
                seen[i] = true;
                inside[i] = true;
            }
            left = Math.min(left, from - rowStart);
            right = Math.max(right, to - rowStart);
            upper = Math.min(upper, row);
            lower = Math.max(lower, row);
            for (int next = -1; next <= 1; next += 2) {
                int r = row + next;
                if (r < 0 || r >= height) continue;
                boolean inRun = false;
                for (int i = from + next * width; i <= to + next * width; i++) {
                    boolean open = !seen[i] && matches(mask[i], seed, tolerance);
                    if (open && !inRun) {
                        if (top == stack.length) stack = java.util.Arrays.copyOf(stack, top * 2);
                        stack[top++] = i;
                    }
                    inRun = open;
                }
            }
        }
        Region region = new Region();
        region.inside = inside;
        if (smooth) {
            region.edge = new int[mask.length];
            for (int row = Math.max(0, upper - 1); row <= Math.min(height - 1, lower + 1); row++) {
                for (int col = Math.max(0, left - 1); col <= Math.min(width - 1, right + 1); col++) {
                    int i = row * width + col;
                    if (inside[i] || !touches(inside, col, row, width, height)) continue;
                    region.edge[i] = Math.max(0, 255 - distance(mask[i], seed));
                }
            }
        }
        bounds.set(left, upper, right + 1, lower + 1);
        return region;
    }

    private static boolean touches(boolean[] inside, int col, int row, int width, int height) {
        return (col > 0 && inside[row * width + col - 1]) || (col < width - 1 && inside[row * width + col + 1])
                || (row > 0 && inside[(row - 1) * width + col]) || (row < height - 1 && inside[(row + 1) * width + col]);
    }

    private static boolean matches(int color, int seed, int tolerance) {
        return distance(color, seed) < tolerance;
    }

    private static int distance(int a, int b) {
        return Math.max(Math.max(Math.abs(Color.alpha(a) - Color.alpha(b)), Math.abs(Color.red(a) - Color.red(b))),
                Math.max(Math.abs(Color.green(a) - Color.green(b)), Math.abs(Color.blue(a) - Color.blue(b))));
    }

    /** The texel multiplies the colour, in proportion to the texel's alpha; the result is opaque. */
    private static int texturedColor(int color, int texel) {
        int a = Color.alpha(texel);
        return Color.rgb(
                Color.red(color) - Color.red(color) * (255 - Color.red(texel)) * a / (255 * 255),
                Color.green(color) - Color.green(color) * (255 - Color.green(texel)) * a / (255 * 255),
                Color.blue(color) - Color.blue(color) * (255 - Color.blue(texel)) * a / (255 * 255));
    }

    private static int blend(int under, int over, int weight) {
        return mix(under, over, weight / 255f);
    }

    private static int mix(int from, int to, float t) {
        return Color.argb(
                Math.round(Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * t),
                Math.round(Color.red(from) + (Color.red(to) - Color.red(from)) * t),
                Math.round(Color.green(from) + (Color.green(to) - Color.green(from)) * t),
                Math.round(Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t));
    }

    private static boolean contains(Bitmap bitmap, int x, int y) {
        return x >= 0 && y >= 0 && x < bitmap.getWidth() && y < bitmap.getHeight();
    }

    private static int[] readPixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    private static void writePixels(Bitmap bitmap, int[] pixels) {
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }
}
