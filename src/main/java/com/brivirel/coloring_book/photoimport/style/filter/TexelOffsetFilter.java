/*
 * Gives the first child of a two-branch group a horizontal texel step and the second a vertical
 * one, as texelWidthOffset and texelHeightOffset uniforms, each time the branches are set up.
 */
package com.brivirel.coloring_book.photoimport.style.filter;

import com.brivirel.coloring_book.gl.ShaderSource;

public class TexelOffsetFilter extends DualInputGroupFilter {

    /**
     * Needs the size stored by initialize, which must run first and leaves it at 0 until then; at
     * width 1080 and factor 1 the step is 1/1080 of the texture. The values are queued and apply
     * on each child's next render.
     */
    private void updateTexelOffsets() {
        final float wf = getWidthFactor();
        BaseFilter f = getFilters().get(0);
        f.setUniformFloat("texelWidthOffset", wf / getWidth());
        f.setUniformFloat("texelHeightOffset", 0);

        final float hf = getHeightFactor();
        f = getFilters().get(1);
        f.setUniformFloat("texelWidthOffset", 0);
        f.setUniformFloat("texelHeightOffset", hf / getHeight());
    }

    @Override
    protected void setupBranches(ShaderSource hVertexShader, ShaderSource hFragmentShader, ShaderSource vVertexShader, ShaderSource vFragmentShader) {
        super.setupBranches(hVertexShader, hFragmentShader, vVertexShader, vFragmentShader);
        updateTexelOffsets();
    }

    /**
     * Multiplies the step size; 1 means one texel.
     */
    public float getWidthFactor() {
        return 1.0f;
    }

    public float getHeightFactor() {
        return 1.0f;
    }
}
