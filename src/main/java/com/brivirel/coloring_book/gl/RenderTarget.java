/*
 * Creates an offscreen framebuffer whose color attachment is a new, empty RGBA texture with the
 * builder's size, filter and wrap settings. The constructor issues GL calls, so a GL context must
 * be current. When it finishes, texture binding 0 and the default framebuffer are bound.
 * Framebuffer binds go through the shared GlStateCache so its cached id stays in step.
 */
package com.brivirel.coloring_book.gl;

import android.opengl.GLES20;

public class RenderTarget {

    public static class Builder {

        private GlStateCache glContext;
        /**
         * Width and height are 0 if never set; filters default to linear and wraps to
         * clamp-to-edge.
         */
        private int width;
        private int height;
        private int minFilter = GLES20.GL_LINEAR;
        private int magFilter = GLES20.GL_LINEAR;
        private int wrapS = GLES20.GL_CLAMP_TO_EDGE;
        private int wrapT = GLES20.GL_CLAMP_TO_EDGE;

        public Builder(GlStateCache context) {
            glContext = context;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setMinFilter(int minFilter) {
            this.minFilter = minFilter;
            return this;
        }

        public Builder setMagFilter(int magFilter) {
            this.magFilter = magFilter;
            return this;
        }

        public Builder setWrapS(int wrapS) {
            this.wrapS = wrapS;
            return this;
        }

        public Builder setWrapT(int wrapT) {
            this.wrapT = wrapT;
            return this;
        }

        public RenderTarget build() {
            return new RenderTarget(this);
        }
    }

    public static Builder builder(GlStateCache context) {
        return new Builder(context);
    }

    private GlStateCache glContext;
    private int framebufferId;
    private int textureId;
    private int width;
    private int height;
    /**
     * Null until isComplete first runs, then holds the cached result.
     */
    private Boolean complete;

    private RenderTarget(Builder builder) {
        glContext = builder.glContext;
        width = builder.width;
        height = builder.height;

        int[] ids = new int[1];
        GLES20.glGenFramebuffers(1, ids, 0);
        int[] textureIds = new int[1];
        GLES20.glGenTextures(1, textureIds, 0);

        framebufferId = ids[0];
        textureId = textureIds[0];

        // texture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        // allocate empty texture
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        // These parameters apply to the texture bound just above, before it is attached.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, builder.wrapS);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, builder.wrapT);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, builder.magFilter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, builder.minFilter);

        // attach to the framebuffer object as a color attachment
        glContext.bindFramebufferId(framebufferId);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        glContext.bindDefaultFramebuffer();

    }

    /**
     * Binding the default framebuffer first keeps the cache in step, since deleting a bound
     * framebuffer makes GL fall back to 0 without the cache seeing it.
     */
    public void delete() {
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        glContext.bindDefaultFramebuffer();
        GLES20.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
    }

    /**
     * Checks once and caches the answer. The check binds this framebuffer and leaves it bound.
     */
    public boolean isComplete() {
        if (complete == null) {
            glContext.bindFramebufferId(framebufferId);
            complete = FloatBufferUtils.isFramebufferComplete();
        }
        return complete;
    }

    public int getFramebufferId() {
        return framebufferId;
    }

    public int getTextureId() {
        return textureId;
    }

    /**
     * readPixels uses this height to turn top-down rows into GL's bottom-up y.
     */
    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

}
