/*
 * Shared base for filters that read a render target back into memory or own a GL texture. It reads
 * pixels from a framebuffer, turns a full-target read into a Bitmap, mirrors bitmaps, and deletes
 * its texture on release. The Listener and Callback interfaces let callers be notified around a
 * capture and receive its result.
 */
package com.brivirel.coloring_book.photoimport.style.filter;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.opengl.GLES20;

import com.brivirel.coloring_book.edit.drawing.view.Snapshot;
import com.brivirel.coloring_book.gl.RenderTarget;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class ReadbackFilter extends BaseFilter {

    /**
     * -1 means no texture, and deleteTexture skips it.
     */
    protected int textureId = -1;
    Listener listener;

    ReadbackFilter(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void release() {
        super.release();
        this.listener = null;
        deleteTexture(textureId);
    }

    ByteBuffer readPixels(Rect area, RenderTarget buf) {
        getGlContext().bindFramebuffer(buf);
        final int w = area.width();
        final int h = area.height();
        // Four bytes per RGBA pixel; with pack alignment 4 every row is exactly w * 4 bytes with
        // no padding, so this size fits.
        final ByteBuffer pixelBuffer = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
        GLES20.glPixelStorei(GLES20.GL_PACK_ALIGNMENT, 4);
        // GL counts rows from the bottom, so the top-down area is converted: in a 100-row target,
        // top 10 and bottom 30 read 20 rows starting at row 70.
        GLES20.glReadPixels(area.left, buf.getHeight() - area.bottom, w, h, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
        return pixelBuffer;
    }

    void deleteTexture(int textureId) {
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        }
    }

    Bitmap captureSnapshot(RenderTarget buf) {
        final ByteBuffer glPixels = readPixels(new Rect(0, 0, buf.getWidth(), buf.getHeight()), buf);
        Snapshot snapshot = new Snapshot();
        snapshot.setBuffer(glPixels);
        snapshot.setWidth(buf.getWidth());
        snapshot.setHeight(buf.getHeight());
        Bitmap bitmap = snapshot.createBitmap();
        snapshot.deleteBuffer();
        return bitmap;
    }

    /**
     * Recycles the input, so callers must use only the returned bitmap afterwards.
     */
    Bitmap scaleBitmap(Bitmap bmp, float sx, float sy) {
        Matrix mx = new Matrix();
        mx.setScale(sx, sy);
        Matrix matrix = mx;
        Bitmap result = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
        bmp.recycle();
        return result;
    }

    Bitmap flipBitmap(Bitmap bmp) {
        // A vertical scale of -1 swaps top and bottom.
        return scaleBitmap(bmp, 1, -1);
    }

    /**
     * onBeforeCapture is called at the start of a subclass render and onAfterCapture at its end.
     */
    public interface Listener {

        void onBeforeCapture();

        void onAfterCapture();
    }

    /**
     * Receives the captured bitmap, or onError when any throwable occurs during capture.
     */
    public interface Callback {

        void onBitmapReady(Bitmap result);

        void onError();
    }
}
