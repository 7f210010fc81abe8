/*
 * Extends BaseFilter with an optional second input: a RenderTarget set through setSecondTexture,
 * bound just before each draw and exposed to the shader as inputImageTexture2. While it is null,
 * drawing behaves exactly as BaseFilter.
 */
package com.brivirel.coloring_book.photoimport.style.filter;

import android.opengl.GLES20;

import com.brivirel.coloring_book.gl.RenderTarget;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class SecondTextureFilter extends BaseFilter {
    private RenderTarget secondTexture;

    public void setSecondTexture(RenderTarget renderTarget) {
        this.secondTexture = renderTarget;
    }

    protected void onBeforeDraw() {
        super.onBeforeDraw();
        if (this.secondTexture != null) {
            // Second input goes to texture unit 3; its coordinates are read from the interleaved vertex buffer.
            GLES20.glActiveTexture(33987);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.secondTexture.getTextureId());
            GLES20.glUniform1i(this.getProgram().getUniformLocation("inputImageTexture2"), 3);
            FloatBuffer vertexBuffer = this.getVertexBuffer();
            ((Buffer) vertexBuffer).position(2);
            GLES20.glVertexAttribPointer(this.getProgram().getAttributeLocation("inputTextureCoordinate2"), 2, GLES20.GL_FLOAT, false, 16, vertexBuffer);
            GLES20.glEnableVertexAttribArray(this.getProgram().getAttributeLocation("inputTextureCoordinate2"));
        }
    }
}
