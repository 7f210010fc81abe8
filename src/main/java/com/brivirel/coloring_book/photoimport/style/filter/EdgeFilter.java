/*
 * Draws the input through the edge fragment shader resource with the default vertex shader; the
 * program is built in initialize, so the base class never substitutes its default pair.
 */
package com.brivirel.coloring_book.photoimport.style.filter;

import com.brivirel.coloring_book.App;
import com.brivirel.coloring_book.gl.GlStateCache;
import com.brivirel.coloring_book.gl.ShaderSource;
import com.brivirel.mandala.coloring.book.R;

public class EdgeFilter extends BaseFilter {

    @Override
    public void initialize(GlStateCache glContext, int width, int height) {
        super.initialize(glContext, width, height);
        createProgram(
                defaultVertexShader(),
                new ShaderSource(App.getAppContext(), R.raw.edge_fragment_shader));
    }
}
