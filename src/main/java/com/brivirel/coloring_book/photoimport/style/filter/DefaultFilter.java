/*
 * Draws the input through the default shader pair, with the program made in initialize rather than
 * lazily on first render.
 */
package com.brivirel.coloring_book.photoimport.style.filter;

import com.brivirel.coloring_book.gl.GlStateCache;

public class DefaultFilter extends BaseFilter {

    @Override
    public void initialize(GlStateCache glContext, int width, int height) {
        super.initialize(glContext, width, height);
        createProgram(defaultVertexShader(), defaultFragmentShader());
    }
}
