/*
 * Draws the input into the target, reads the result back into a Bitmap and hands it to a callback,
 * then draws the input again with a plain copy filter. Listener calls bracket the work, and the
 * closing call fires only when the recycle flag is set.
 */
package com.brivirel.coloring_book.photoimport.style.filter;

import android.graphics.Bitmap;

import com.brivirel.coloring_book.gl.GlStateCache;
import com.brivirel.coloring_book.gl.RenderTarget;

public class BitmapCaptureFilter extends ReadbackFilter {

    private final boolean recycle;
    private final Callback callback;
    private DefaultFilter passThroughFilter;

    BitmapCaptureFilter(Listener listener, Callback callback, boolean recycle) {
        super(listener);
        this.callback = callback;
        this.passThroughFilter = new DefaultFilter();
        this.recycle = recycle;
    }

    @Override
    public void initialize(GlStateCache glContext, int width, int height) {
        super.initialize(glContext, width, height);
        // Creating the program here keeps render from building a default one lazily.
        createProgram(defaultVertexShader(), defaultFragmentShader());
        passThroughFilter.initialize(glContext, width, height);
    }

    @Override
    public void release() {
        super.release();
        passThroughFilter.release();
    }

    @Override
    public void render(RenderTarget buf, int textureId) {
        if (listener != null) {
            listener.onBeforeCapture();
        }
        super.render(buf, textureId);
        try {
            // flipBitmap mirrors the captured image vertically and recycles the unflipped bitmap,
            // which is why only the returned one is used after it.
            Bitmap bmp = captureSnapshot(buf);
            bmp = flipBitmap(bmp);
            if (callback != null) {
                callback.onBitmapReady(Bitmap.createBitmap(bmp));
            }
            bmp.recycle();
        } catch (Throwable t) {
            if (callback != null) {
                callback.onError();
            }
        }
        passThroughFilter.render(buf, textureId);
        if (listener != null && recycle) {
            listener.onAfterCapture();
        }
    }
}
