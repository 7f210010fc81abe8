package com.brivirel.coloring_book.photoimport.style.filter;

import android.opengl.GLES20;

import com.brivirel.coloring_book.gl.ShaderSource;

/**
 * Blends the input with one solid colour; the subclass's fragment shader gives the blend mode.
 * Every program created gets the colour as the uniform blendColor, like EdgeThresholdFilter's
 * threshold.
 */
class BlendFilter extends BaseFilter {

    private final float[] color;

    BlendFilter(float r, float g, float b, float a) {
        this.color = new float[]{r, g, b, a};
    }

    @Override
    protected void createProgram(ShaderSource vertexShader, ShaderSource fragmentShader) {
        super.createProgram(vertexShader, fragmentShader);
        runOnDraw(() -> {
            getGlContext().useProgram(getProgram());
            GLES20.glUniform4fv(getProgram().getUniformLocation("blendColor"), 1, color, 0);
        });
    }
}
