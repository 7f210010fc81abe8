/*
 * Draws textured quads and solid-color rectangles with GLES20 and reads framebuffer pixels back,
 * using the command queue and cached GL state from CommandRenderer. Each draw selects its program
 * through glContext, uploads a matrix and client-side vertex data, then issues one six-vertex
 * triangle list. The fill program and the rect buffer are made on first use and then reused.
 * glContext exists only after onSurfaceCreated, so these helpers work only once the surface is up.
 */
package com.brivirel.coloring_book.gl;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.brivirel.coloring_book.render.ShaderResourceIds;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import timber.log.Timber;

/**
 * Base renderer with helpers for drawing textures and filled rects
 */
public abstract class BaseDrawer extends CommandRenderer {

    protected final Context context;
    private ShaderProgram fillProgram;

    public BaseDrawer(Context context) {
        this.context = context;
    }

    /**
     * -1 means no texture and is skipped; any other id is deleted.
     */
    protected void deleteTexture(int texture) {
        if (texture != -1) {
            int[] textures = new int[1];
            textures[0] = texture;
            GLES20.glDeleteTextures(1, textures, 0);
        }
    }


    /**
     * Maps the whole texture onto uvRect as two triangles, with v = 0 on uvRect.bottom and v = 1
     * on uvRect.top. A null buffer is replaced by a 24-float direct buffer for this call only.
     */
    protected void drawTextureToRect(int texture, final ShaderProgram textureAtlasProgram, FloatBuffer buffer, float[] matrix, Rect uvRect) {
        glContext.useProgram(textureAtlasProgram);

        float[] vertices = new float[]{
                // coordinates x, y, u, v
                uvRect.left, uvRect.bottom, 0f, 0f,
                uvRect.right, uvRect.bottom, 1f, 0f,
                uvRect.right, uvRect.top, 1f, 1f,

                uvRect.left, uvRect.bottom, 0f, 0f,
                uvRect.right, uvRect.top, 1f, 1f,
                uvRect.left, uvRect.top, 0f, 1f,
        };

        if (buffer == null) {
            buffer = ByteBuffer.allocateDirect(vertices.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
        }

        buffer.rewind();
        buffer.put(vertices);

        drawTexture(texture, buffer, textureAtlasProgram, matrix);
    }

    protected void drawTexture(int texture, FloatBuffer buffer, ShaderProgram textureAtlasProgram, float[] matrix) {
        // Set the program
        glContext.useProgram(textureAtlasProgram);

        // Matrix
        GLES20.glUniformMatrix4fv(textureAtlasProgram.getUniformLocation("u_Matrix"), 1, false, matrix, 0);

        // Point coordinates. Assign the vertex data
        buffer.rewind();
        GLES20.glVertexAttribPointer(textureAtlasProgram.getAttributeLocation("a_Position"), 2, GLES20.GL_FLOAT, false,
                16, buffer);
        GLES20.glEnableVertexAttribArray(textureAtlasProgram.getAttributeLocation("a_Position"));

        // Texture coordinates
        buffer.position(2);
        // With a 16-byte stride (four floats per vertex: x, y, u, v) and the buffer at position 2,
        // this attribute reads u, v while a_Position read x, y from position 0.
        GLES20.glVertexAttribPointer(textureAtlasProgram.getAttributeLocation("a_TextureCoordinates"), 2, GLES20.GL_FLOAT, false,
                16, buffer);
        GLES20.glEnableVertexAttribArray(textureAtlasProgram.getAttributeLocation("a_TextureCoordinates"));

        // Bind the texture to this unit
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        // Unit 1 here must match the sampler value 1 set on the next line, or the shader samples a
        // different unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(textureAtlasProgram.getUniformLocation("u_TextureUnit"), 1);

        // Draw
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
    }


    public static final int RECT_BUFFER_SIZE = 96;
    private FloatBuffer rectBuffer;

    protected ShaderProgram getFillProgram() {
        if (fillProgram == null) {
            fillProgram = ShaderProgram.fromResources(context, ShaderResourceIds.rect_vertex, ShaderResourceIds.rect_fragment);
        }
        return fillProgram;
    }

    protected FloatBuffer getRectBuffer() {
        if (rectBuffer == null) {
            rectBuffer = ByteBuffer.allocateDirect(RECT_BUFFER_SIZE).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        return rectBuffer;
    }

    protected void drawRect(RectF rect, float[] matrix, int color) {
        // Unpacks an ARGB int: 0x80FF0000 gives red 1.0, green and blue 0, and alpha 128/255 ≈
        // 0.502. The & 0xff after >> 24 drops the sign bits that an alpha of 128 or more brings
        // in.
        drawRect(rect, matrix, ((color >> 16) & 0xff) / 255f, ((color >> 8) & 0xff) / 255f, (color & 0xff) / 255f, ((color >> 24) & 0xff) / 255f);
    }

    protected void drawRect(RectF rect, float[] matrix, float red, float green, float blue, float alpha) {
        // Set the program
        getGlContext().useProgram(getFillProgram());

        FloatBuffer buffer = getRectBuffer();
        buffer.rewind();
        buffer.put(new float[]{
                rect.left, rect.bottom,
                rect.right, rect.bottom,
                rect.right, rect.top,
                rect.left, rect.bottom,
                rect.right, rect.top,
                rect.left, rect.top
        });
        // Rewound again because put left the position after the twelfth float, and the attribute
        // pointer reads from the current position.
        buffer.rewind();
        GLES20.glUniformMatrix4fv(getFillProgram().getUniformLocation("matrix"), 1, false, matrix, 0);
        GLES20.glVertexAttribPointer(getFillProgram().getAttributeLocation("position"), 2, GLES20.GL_FLOAT, false, 8, buffer);
        GLES20.glEnableVertexAttribArray(getFillProgram().getAttributeLocation("position"));
        GLES20.glUniform4f(getFillProgram().getUniformLocation("color"), red, green, blue, alpha);

        // Draw
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);

    }


    /**
     * Returns width * height * 4 RGBA bytes, or null when the direct buffer cannot be allocated
     * (the error is logged). glReadPixels counts y from the bottom, so for a 1000-pixel-high
     * target and a frame with bottom 300 and height 100, reading starts at y = 700. The
     * framebuffer stays bound afterwards.
     */
    protected ByteBuffer readPixels(Rect frame, RenderTarget framebuffer) {
        getGlContext().bindFramebuffer(framebuffer);

        int width = frame.width();
        int height = frame.height();

        ByteBuffer buffer = null;
        int size = width * height * 4;
        try {
            buffer = ByteBuffer.allocateDirect(size).order(ByteOrder.nativeOrder());
        } catch (Throwable throwable) {
            Timber.e(throwable);
        }

        if (buffer != null) {
            // GL_PACK_ALIGNMENT:
            // 1 - the next row in memory immediately follows the last pixel of the current row
            // 4 or 8 - next row begins on the four- or eight-byte boundary nearest the current row

            GLES20.glPixelStorei(GLES20.GL_PACK_ALIGNMENT, 4);
            // Alignment 4 adds no row padding here because each RGBA row is width * 4 bytes, so
            // the rows fill the buffer exactly.
            GLES20.glReadPixels(frame.left, framebuffer.getHeight() - frame.bottom, width, height,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);

        }
        return buffer;
    }

}
