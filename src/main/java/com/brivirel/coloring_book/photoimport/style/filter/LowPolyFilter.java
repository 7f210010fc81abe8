/*
 * Reads back the rendered frame, passes it to LowPoly.a with the configured point count, triangle
 * count and edge flag, flips the returned bitmap with flipBitmap and draws it through an inner
 * DefaultFilter as a fresh texture. The listener's onBeforeCapture fires on every render and
 * onAfterCapture only when saveResult is set. On any throwable the callback's onError is called
 * and the untouched input texture is drawn instead.
 */
package com.brivirel.coloring_book.photoimport.style.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.brivirel.coloring_book.gl.GlStateCache;
import com.brivirel.coloring_book.gl.RenderTarget;
import com.brivirel.coloring_book.opengl.TextureLoader;

import io.github.xyzxqs.xlowpoly.LowPoly;
import timber.log.Timber;

public class LowPolyFilter extends ReadbackFilter {
    private DefaultFilter defaultFilter;
    private int triangleCount;
    private int pointCount;
    private boolean useEdges;
    private final ReadbackFilter.Callback callback;
    private final boolean saveResult;

    public LowPolyFilter(int triangleCount, int pointCount, boolean useEdges, ReadbackFilter.Listener listener, ReadbackFilter.Callback callback, boolean saveResult) {
        super(listener);
        this.callback = callback;
        this.defaultFilter = new DefaultFilter();
        this.triangleCount = triangleCount;
        this.pointCount = pointCount;
        this.useEdges = useEdges;
        this.saveResult = saveResult;
    }

    public void initialize(GlStateCache cache, int width, int height) {
        super.initialize(cache, width, height);
        this.createProgram(BaseFilter.defaultVertexShader(), BaseFilter.defaultFragmentShader());
        this.defaultFilter.initialize(cache, width, height);
    }

    public void release() {
        super.release();
        this.defaultFilter.release();
    }

    public void render(RenderTarget renderTarget, int textureId) {
        if (this.listener != null) {
            this.listener.onBeforeCapture();
        }
        super.render(renderTarget, textureId);
        try {
            Bitmap snapshot = this.captureSnapshot(renderTarget);
            // pointCount is passed before triangleCount, the reverse of the constructor's
            // parameter order.
            Bitmap bitmap = LowPoly.a(snapshot, this.pointCount, this.triangleCount, true, this.useEdges);
            snapshot.recycle();
            bitmap = this.flipBitmap(bitmap);
            // The callback gets a copy, since this bitmap is recycled after upload.
            if (this.callback != null) this.callback.onBitmapReady(Bitmap.createBitmap(bitmap));

            // Frees the texture from the previous render before replacing textureId.
            this.deleteTexture(this.textureId);
            this.textureId = TextureLoader.instance.createMipmappedTexture(bitmap, true);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
            this.defaultFilter.render(renderTarget, this.textureId);
            bitmap.recycle();
        } catch (Throwable throwable) {
            if (this.callback != null) this.callback.onError();
            // Uses the incoming texture rather than this.textureId, which may already be deleted.
            this.defaultFilter.render(renderTarget, textureId);
            Timber.e("Error of triangulation: %s", throwable.toString());
        }

        if (this.listener != null && this.saveResult) {
            this.listener.onAfterCapture();
        }

    }
}
