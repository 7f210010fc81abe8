/*
 * Builds an adaptive threshold from three child filters run in a fixed order. The input is drawn
 * through a grayscale pass, that image is blurred, and a two-input shader then reads the blurred
 * image together with the gray image and writes into the target buffer. Two off-screen buffers
 * hold the images between passes and are made on the first render.
 */
package com.brivirel.coloring_book.photoimport.style.filter;

import com.brivirel.coloring_book.App;
import com.brivirel.coloring_book.gl.GlStateCache;
import com.brivirel.coloring_book.gl.RenderTarget;
import com.brivirel.coloring_book.gl.ShaderSource;
import com.brivirel.mandala.coloring.book.R;

public class AdaptiveThresholdFilter extends BaseFilter {

    /**
     * Holds the gray output of the first pass, despite its name, and is also bound as the second
     * texture of the final pass.
     */
    private RenderTarget thresholdBuffer;
    private RenderTarget blurBuffer;

    private GrayscaleFilter grayscaleFilter;
    private GaussianBlurFilter blurFilter;
    private SecondTextureFilter thresholdFilter;

    public AdaptiveThresholdFilter() {
        // Passing true stops BaseFilter from making a default program or drawing, so only the
        // children write pixels.
        super(true);
        this.grayscaleFilter = new GrayscaleFilter();
        // The blur constructor rounds 11 to an even radius: round(5.5) * 2 = 12.
        this.blurFilter = new GaussianBlurFilter(11);
        // Inline subclass so the final pass gets its own shader pair, created after the base
        // initialization has stored the GL state.
        this.thresholdFilter = new SecondTextureFilter() {
            @Override
            public void initialize(GlStateCache glContext, int width, int height) {
                super.initialize(glContext, width, height);
                createProgram(
                        new ShaderSource(App.getAppContext(), R.raw.two_input_vertex_shader),
                        new ShaderSource(App.getAppContext(), R.raw.adaptive_threshold_fragment_shader));
            }
        };
    }

    @Override
    public void initialize(GlStateCache glContext, int width, int height) {
        super.initialize(glContext, width, height);
        grayscaleFilter.initialize(glContext, width, height);
        blurFilter.initialize(glContext, width, height);
        // Each child builds its program in its own initialize, and nothing else initializes them
        // because only this class renders them.
        thresholdFilter.initialize(glContext, width, height);
    }

    @Override
    public void release() {
        super.release();
        grayscaleFilter.release();
        blurFilter.release();
        thresholdFilter.release();

        if (blurBuffer != null) {
            blurBuffer.delete();
        }
        if (thresholdBuffer != null) {
            thresholdBuffer.delete();
        }
    }

    @Override
    public void render(RenderTarget buf, int textureId) {
        super.render(buf, textureId);
        // Both buffers take the size of the first buf passed in and are kept, so later renders
        // reuse that size.
        if (blurBuffer == null) {
            final RenderTarget.Builder builder = RenderTarget.builder(getGlContext());
            builder.setWidth(buf.getWidth());
            builder.setHeight(buf.getHeight());
            blurBuffer = builder.build();
        }
        if (thresholdBuffer == null) {
            final RenderTarget.Builder builder = RenderTarget.builder(getGlContext());
            builder.setWidth(buf.getWidth());
            builder.setHeight(buf.getHeight());
            thresholdBuffer = builder.build();
        }
        // Pass one writes the gray image into thresholdBuffer; pass two blurs it into blurBuffer.
        grayscaleFilter.render(thresholdBuffer, textureId);
        blurFilter.render(blurBuffer, thresholdBuffer.getTextureId());
        // The second texture must be set before the render that uses it; the gray image is the
        // second input and the blurred image the main one.
        thresholdFilter.setSecondTexture(thresholdBuffer);
        thresholdFilter.render(buf, blurBuffer.getTextureId());
    }
}
