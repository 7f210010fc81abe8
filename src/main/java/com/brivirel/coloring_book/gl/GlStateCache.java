/*
 * Shadows the bound framebuffer, viewport size and current program so repeated sets skip the GL
 * call. It stays correct only if every such change goes through it; a direct GL bind elsewhere
 * would cause a later bind to be skipped when it is needed.
 */
package com.brivirel.coloring_book.gl;

import android.opengl.GLES20;

public class GlStateCache {

    private int boundFramebufferId;
    private int viewportWidth;
    private int viewportHeight;
    private int currentProgramId;

    public GlStateCache() {
        reset();
    }

    /**
     * Zero stands for the default framebuffer and for no program, matching a fresh context.
     */
    public void reset() {
        boundFramebufferId = 0;
        viewportWidth = 0;
        viewportHeight = 0;
        currentProgramId = 0;
    }

    public void bindDefaultFramebuffer() {
        bindFramebuffer(null);
    }

    /**
     * The viewport origin is always 0, 0; only the size is tracked.
     */
    public void setViewport(int width, int height) {
        if (viewportWidth != width || viewportHeight != height) {
            GLES20.glViewport(0, 0, width, height);
            viewportWidth = width;
            viewportHeight = height;
        }
    }

    public void bindFramebuffer(RenderTarget renderTarget) {
        bindFramebufferId(renderTarget != null ? renderTarget.getFramebufferId() : 0);
    }

    public void bindFramebufferId(int id) {
        if (boundFramebufferId != id) {
            boundFramebufferId = id;
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, id);
        }
    }

    public void useProgram(ShaderProgram program) {
        if (currentProgramId != program.getProgramId()) {
            currentProgramId = program.getProgramId();
            GLES20.glUseProgram(program.getProgramId());
        }
    }

}
