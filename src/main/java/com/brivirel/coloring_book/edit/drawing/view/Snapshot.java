package com.brivirel.coloring_book.edit.drawing.view;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * Pixels read back from a GL framebuffer: RGBA bytes, rows from the bottom up as glReadPixels
 * gives them.
 */
public class Snapshot {

    private ByteBuffer buffer;
    private int width;
    private int height;

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public void setBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void deleteBuffer() {
        buffer = null;
    }

    /**
     * A top-down ARGB_8888 bitmap of the pixels.
     */
    public Bitmap createBitmap() {
        return createBitmap(false);
    }

    /**
     * As createBitmap, with colour channels clamped to alpha: blending can leave a premultiplied
     * channel above its alpha, which a premultiplied bitmap cannot hold.
     */
    public Bitmap createBitmapWithFix() {
        return createBitmap(true);
    }

    private Bitmap createBitmap(boolean fix) {
        byte[] rgba = new byte[width * height * 4];
        buffer.rewind();
        buffer.get(rgba);
        buffer.rewind();
        int[] pixels = new int[width * height];
        for (int row = 0; row < height; row++) {
            int from = (height - 1 - row) * width * 4;
            for (int col = 0; col < width; col++) {
                int i = from + col * 4;
                int a = rgba[i + 3] & 0xff;
                int r = rgba[i] & 0xff, g = rgba[i + 1] & 0xff, b = rgba[i + 2] & 0xff;
                if (fix) {
                    r = Math.min(r, a);
                    g = Math.min(g, a);
                    b = Math.min(b, a);
                }
                // The bytes are premultiplied; Bitmap.setPixels takes straight colours.
                if (a > 0 && a < 255) {
                    r = Math.min(255, r * 255 / a);
                    g = Math.min(255, g * 255 / a);
                    b = Math.min(255, b * 255 / a);
                }
                pixels[row * width + col] = (a << 24) | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
