/*
 * Gets its StyleTransferer from ColoringBookComponent and calls it with the style number and
 * colour count fixed at construction. render brackets the work with the listener's onBeforeCapture
 * and, only when saveResult is set, onAfterCapture. The callback receives a copy of the styled
 * bitmap only when saveResult is set, yet gets onError on any failure regardless. Each successful
 * render replaces the previous render's texture, and release deletes the last one.
 */
package com.brivirel.coloring_book.photoimport.style.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLException;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.gl.GlStateCache;
import com.brivirel.coloring_book.gl.RenderTarget;
import com.brivirel.coloring_book.opengl.TextureLoader;
import com.brivirel.coloring_book.photoimport.style.quantize.StyleTransferer;

import timber.log.Timber;

/**
 * Reads back the rendered frame, stylizes it on the CPU, uploads the result as a texture and draws
 * it through defaultFilter. On any failure it draws the input texture unchanged.
 */
public class StyleFilter extends ReadbackFilter {
    private final DefaultFilter defaultFilter;
    /**
     * Created once per filter instance, at construction.
     */
    private final StyleTransferer styler = ColoringBookComponent.getInstance().createStyleTransferer();
    private final int colors;
    private final ReadbackFilter.Callback callback;
    private final int styleNumber;
    private final boolean saveResult;

    public StyleFilter(ReadbackFilter.Listener listener, int styleNumber, ReadbackFilter.Callback callback, int colors, boolean saveResult) {
        super(listener);
        this.colors = colors;
        this.callback = callback;
        this.defaultFilter = new DefaultFilter();
        this.styleNumber = styleNumber;
        this.saveResult = saveResult;
        Timber.d("Created filter");
    }

    public void initialize(GlStateCache cache, int width, int height) {
        super.initialize(cache, width, height);
        this.createProgram(BaseFilter.defaultVertexShader(), BaseFilter.defaultFragmentShader());
        this.defaultFilter.initialize(cache, width, height);
        Timber.d("Init filter");
    }

    public void release() {
        super.release();
        this.defaultFilter.release();
        // Also frees the uploaded texture still held in textureId.
        this.deleteTexture(this.textureId);
        Timber.d("Destroy filter");
    }

    public void render(RenderTarget renderTarget, int textureId) {
        if (this.listener != null) {
            this.listener.onBeforeCapture();
        }

        // The snapshot below reads renderTarget after this base draw has filled it.
        super.render(renderTarget, textureId);

        try {
            Timber.d("Start draw with style number: %s", styleNumber);
            Bitmap snapshot = this.captureSnapshot(renderTarget);
            Bitmap styled = this.styler.stylize(snapshot,  styleNumber, colors);
            snapshot.recycle();
            styled = this.flipBitmap(styled);

            if (this.callback != null && this.saveResult) this.callback.onBitmapReady(Bitmap.createBitmap(styled));

            this.deleteTexture(this.textureId);
            this.textureId = TextureLoader.instance.createMipmappedTexture(styled, true);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
            // Recycled before the -1 check, so it is freed even when the check below throws.
            styled.recycle();
            Timber.d("Finish draw filter");
            // A -1 texture id is turned into a GLException so the catch branch draws the input
            // texture instead.
            if (this.textureId == -1) {
                throw new GLException(0, "Texture = -1");
            }

            this.defaultFilter.render(renderTarget, this.textureId);
        } catch (Throwable throwable) {
            if (this.callback != null) this.callback.onError();
            // Uses the incoming texture, as this.textureId may be -1 or deleted.
            this.defaultFilter.render(renderTarget, textureId);
            Timber.e(throwable);
        }

        if (this.listener != null && this.saveResult) {
            this.listener.onAfterCapture();
        }

    }
}
