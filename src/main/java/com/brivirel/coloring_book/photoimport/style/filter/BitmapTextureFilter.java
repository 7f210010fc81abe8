/*
 * Replaces the target's content with a held Bitmap. After the normal draw of the input, the bitmap
 * is uploaded as a new texture and drawn by a copy filter, which clears the target first. Listener
 * calls surround the whole render.
 */
package com.brivirel.coloring_book.photoimport.style.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.brivirel.coloring_book.gl.GlStateCache;
import com.brivirel.coloring_book.gl.RenderTarget;
import com.brivirel.coloring_book.opengl.TextureLoader;

public class BitmapTextureFilter extends ReadbackFilter {

    /**
     * Kept as given, neither copied nor recycled here, and uploaded again on every render, so it
     * must stay valid while the filter is in use.
     */
    private final Bitmap bitmap;
    private DefaultFilter passThroughFilter;

    public BitmapTextureFilter(Listener listener, Bitmap bitmap) {
        super(listener);
        this.bitmap = bitmap;
        this.passThroughFilter = new DefaultFilter();
    }

    @Override
    public void initialize(GlStateCache glContext, int width, int height) {
        super.initialize(glContext, width, height);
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
        // Each render uploads a fresh texture, so the one from the previous render is deleted
        // first; -1 means there is none yet.
        deleteTexture(this.textureId);
        this.textureId = TextureLoader.instance.createMipmappedTexture(bitmap, true);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
        passThroughFilter.render(buf, this.textureId);
        if (listener != null) {
            listener.onAfterCapture();
        }
    }
}
