/*
 * Reads back the rendered frame, reduces it to the configured number of colours with a
 * KMeansQuantizer, uploads the result as a texture and draws it through an inner DefaultFilter.
 * The listener sees onBeforeCapture on every render but onAfterCapture only when saveResult is
 * set. The callback gets a copy of the quantized bitmap on success, or onError if any step throws,
 * after which the unmodified input texture is drawn instead.
 */
package com.brivirel.coloring_book.photoimport.style.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.brivirel.coloring_book.gl.GlStateCache;
import com.brivirel.coloring_book.gl.RenderTarget;
import com.brivirel.coloring_book.opengl.TextureLoader;
import com.brivirel.coloring_book.photoimport.style.quantize.KMeansQuantizer;

import timber.log.Timber;

public class KMeansFilter extends ReadbackFilter {
    private final KMeansQuantizer quantizer = new KMeansQuantizer();
    private final int colors;
    private DefaultFilter defaultFilter;
    private ReadbackFilter.Callback callback;
    private final boolean saveResult;


    public KMeansFilter(ReadbackFilter.Listener listener, ReadbackFilter.Callback callback, int colors, boolean saveResult) {
        super(listener);
        this.colors = colors;
        this.defaultFilter = new DefaultFilter();
        this.callback = callback;
        this.saveResult = saveResult;
    }

    @Override
    public void initialize(GlStateCache cache, int width, int height) {
        super.initialize(cache, width, height);
        this.createProgram(BaseFilter.defaultVertexShader(), BaseFilter.defaultFragmentShader());
        this.defaultFilter.initialize(cache, width, height);
    }

    @Override
    public void release() {
        super.release();
        this.defaultFilter.release();
    }

    @Override
    public void render(RenderTarget renderTarget, int textureId) {
        if (this.listener != null) {
            this.listener.onBeforeCapture();
        }
        super.render(renderTarget, textureId);
        try {
            Timber.d( "Start K-means");
            long kmeansTime = System.currentTimeMillis();
            Bitmap bitmap = this.captureSnapshot(renderTarget);
            // Quantizing at half scale cuts the pixel count to a quarter, e.g. 1080x1920 becomes
            // 540x960; the later scale by 2 and -2 brings it back to about the snapshot's size.
            bitmap = scaleBitmap(bitmap, 0.5f, 0.5f);
            Bitmap quantized = this.quantizer.quantize(bitmap, 1, this.colors);
            bitmap.recycle();
            bitmap = scaleBitmap(quantized, 2f, -2f);
            // A copy is passed because this bitmap is recycled after upload.
            if (this.callback != null) this.callback.onBitmapReady(Bitmap.createBitmap(bitmap));
            // Deletes the previous render's texture before textureId is replaced.
            this.deleteTexture(this.textureId);
            this.textureId = TextureLoader.instance.createMipmappedTexture(bitmap, true);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
            this.defaultFilter.render(renderTarget, this.textureId);
            bitmap.recycle();
            kmeansTime = System.currentTimeMillis() - kmeansTime;
            Timber.d("K-means time: %s seconds", kmeansTime / 1000.0f);
        } catch (Throwable throwable) {
            if (this.callback != null) this.callback.onError();
            // Falls back to the input texture, since this.textureId may be stale or already
            // deleted.
            this.defaultFilter.render(renderTarget, textureId);
            Timber.e("Error in KMeansFilter: %s", throwable.toString());
        }
        if (this.listener != null && saveResult) {
            this.listener.onAfterCapture();
        }
    }
}
