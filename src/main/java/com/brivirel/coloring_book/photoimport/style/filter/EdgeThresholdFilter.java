/*
 * Draws the input with the edge threshold fragment shader and the default vertex shader, passing
 * the threshold fixed at construction to the shader's threshold uniform.
 */
package com.brivirel.coloring_book.photoimport.style.filter;

import com.brivirel.coloring_book.App;
import com.brivirel.coloring_book.gl.GlStateCache;
import com.brivirel.coloring_book.gl.ShaderSource;
import com.brivirel.mandala.coloring.book.R;

public class EdgeThresholdFilter extends BaseFilter {
    private final float threshold;

    EdgeThresholdFilter(float threshold) {
        this.threshold = threshold;
    }

    @Override
    public void initialize(GlStateCache cache, int width, int height) {
        super.initialize(cache, width, height);
        this.createProgram(BaseFilter.defaultVertexShader(), new ShaderSource(App.getAppContext(), R.raw.edge_threshold_fragment_shader));
    }

    /**
     * Overridden so the threshold uniform is set on every program this filter creates, including
     * the one built in initialize.
     */
    protected void createProgram(ShaderSource vertexShader, ShaderSource fragmentShader) {
        super.createProgram(vertexShader, fragmentShader);
        this.setUniformFloat("threshold", this.threshold);
    }
}
