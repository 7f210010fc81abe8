// Stand-in for io.github.xyzxqs.xlowpoly.LowPoly (xLowPoly, not served): turns a picture into
// flat-coloured triangles on the CPU. Written from its one caller (LowPolyFilter), under the
// method name that the caller uses.
package io.github.xyzxqs.xlowpoly;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class LowPoly {

    private LowPoly() {
    }

    /**
     * Splits the picture into about triangleCount triangles over a grid, two to a cell. With
     * useEdges each inner grid point moves to the strongest edge among pointCount candidates
     * around it. Each triangle takes the colour under its centroid; with fill false only its
     * outline is drawn, on white.
     */
    public static Bitmap a(Bitmap input, int pointCount, int triangleCount, boolean fill, boolean useEdges) {
        final int w = input.getWidth();
        final int h = input.getHeight();
        final int[] src = new int[w * h];
        input.getPixels(src, 0, w, 0, 0, w, h);
        final int cells = Math.max(1, triangleCount / 2);
        final int cols = Math.max(1, (int) Math.round(Math.sqrt(cells * (double) w / h)));
        final int rows = Math.max(1, Math.round(cells / (float) cols));
        final float[] xs = new float[(cols + 1) * (rows + 1)];
        final float[] ys = new float[xs.length];
        final float cellW = (w - 1) / (float) cols;
        final float cellH = (h - 1) / (float) rows;
        final int side = Math.max(1, (int) Math.sqrt(Math.max(1, pointCount)));
        for (int r = 0; r <= rows; r++) {
            for (int c = 0; c <= cols; c++) {
                float x = c * cellW;
                float y = r * cellH;
                if (useEdges && r > 0 && r < rows && c > 0 && c < cols) {
                    float best = -1;
                    for (int i = 0; i < side; i++) {
                        for (int j = 0; j < side; j++) {
                            final float cx = c * cellW + ((i + 0.5f) / side - 0.5f) * cellW;
                            final float cy = r * cellH + ((j + 0.5f) / side - 0.5f) * cellH;
                            final float g = gradient(src, w, h, (int) cx, (int) cy);
                            if (g > best) {
                                best = g;
                                x = cx;
                                y = cy;
                            }
                        }
                    }
                }
                xs[r * (cols + 1) + c] = x;
                ys[r * (cols + 1) + c] = y;
            }
        }
        final int[] out = new int[w * h];
        java.util.Arrays.fill(out, Color.WHITE);
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                final int p00 = r * (cols + 1) + c;
                final int p10 = p00 + 1;
                final int p01 = p00 + cols + 1;
                final int p11 = p01 + 1;
                triangle(src, out, w, h, xs, ys, p00, p10, p11, fill);
                triangle(src, out, w, h, xs, ys, p00, p11, p01, fill);
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    private static float luminance(int color) {
        return 0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color);
    }

    private static float gradient(int[] src, int w, int h, int x, int y) {
        final int x0 = Math.max(0, x - 1), x1 = Math.min(w - 1, x + 1);
        final int y0 = Math.max(0, y - 1), y1 = Math.min(h - 1, y + 1);
        return Math.abs(luminance(src[y * w + x1]) - luminance(src[y * w + x0]))
                + Math.abs(luminance(src[y1 * w + x]) - luminance(src[y0 * w + x]));
    }

    private static void triangle(int[] src, int[] out, int w, int h, float[] xs, float[] ys, int a, int b, int c, boolean fill) {
        final float ax = xs[a], ay = ys[a], bx = xs[b], by = ys[b], cx = xs[c], cy = ys[c];
        final float area = (bx - ax) * (cy - ay) - (cx - ax) * (by - ay);
        if (area == 0) {
            return;
        }
        final int color = src[Math.min(h - 1, Math.round((ay + by + cy) / 3)) * w + Math.min(w - 1, Math.round((ax + bx + cx) / 3))];
        // with fill false, the pixels whose smallest barycentric weight is under 5% are the outline
        final float edge = 0.05f;
        final int minX = Math.max(0, (int) Math.floor(Math.min(ax, Math.min(bx, cx))));
        final int maxX = Math.min(w - 1, (int) Math.ceil(Math.max(ax, Math.max(bx, cx))));
        final int minY = Math.max(0, (int) Math.floor(Math.min(ay, Math.min(by, cy))));
        final int maxY = Math.min(h - 1, (int) Math.ceil(Math.max(ay, Math.max(by, cy))));
        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                final float u = ((bx - x) * (cy - y) - (cx - x) * (by - y)) / area;
                final float v = ((cx - x) * (ay - y) - (ax - x) * (cy - y)) / area;
                final float t = 1 - u - v;
                if (u >= 0 && v >= 0 && t >= 0 && (fill || Math.min(u, Math.min(v, t)) <= edge)) {
                    out[y * w + x] = color;
                }
            }
        }
    }
}
