/*
 * Runs a list of child filters as a chain, each reading the previous one's output, with the last
 * drawing into the given buffer. One extra buffer, made on first render at the target's size,
 * holds the alternate steps. Children are added by subclass constructors through addFilters and
 * must be in the list before initialize, the only place they are initialized.
 */
package com.brivirel.coloring_book.photoimport.style.filter;

import com.brivirel.coloring_book.gl.GlStateCache;
import com.brivirel.coloring_book.gl.RenderTarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FilterModel extends BaseFilter {

    private RenderTarget intermediateBuffer;

    private List<BaseFilter> filters;

    FilterModel() {
        // True here only stops render from creating a default program; drawing happens in the
        // overridden renderTexture.
        super(true);
        this.filters = new ArrayList<>();
    }

    @Override
    public void initialize(GlStateCache glContext, int width, int height) {
        super.initialize(glContext, width, height);
        for (BaseFilter f : filters) {
            f.initialize(glContext, width, height);
        }
    }

    @Override
    public void renderTexture(RenderTarget buf, int textureId) {
        if (filters.isEmpty()) {
            return;
        }
        // A single filter draws straight into buf and needs no extra buffer.
        if (intermediateBuffer == null && filters.size() > 1) {
            final RenderTarget.Builder builder = RenderTarget.builder(getGlContext());
            builder.setWidth(buf.getWidth());
            builder.setHeight(buf.getHeight());
            intermediateBuffer = builder.build();
        }

        // Ping-pong between buf and the intermediate buffer so that the last filter draws into buf
        RenderTarget destinationBuffer = filters.size() % 2 == 0 ? intermediateBuffer : buf;

        // With three filters the first draws into buf, the second reads buf into the extra buffer,
        // and the third reads that back into buf; with two, the first writes the extra buffer and
        // the second writes buf.
        for (BaseFilter filter : filters) {
            // Null only after a lone filter's pass, when no extra buffer exists.
            if (destinationBuffer != null) {
                filter.render(destinationBuffer, textureId);
            }
            if (destinationBuffer == buf) {
                destinationBuffer = intermediateBuffer;
                textureId = buf.getTextureId();
            } else {
                if (intermediateBuffer != null) {
                    textureId = intermediateBuffer.getTextureId();
                }
                destinationBuffer = buf;
            }
        }
    }

    /**
     * Returns the live list, which TexelOffsetFilter indexes directly.
     */
    public List<BaseFilter> getFilters() {
        return filters;
    }

    @Override
    public void release() {
        super.release();
        if (intermediateBuffer != null) {
            intermediateBuffer.delete();
        }
        for (BaseFilter filter : filters) {
            filter.release();
        }
    }

    /**
     * Appends in the given order, which is the render order.
     */
    final void addFilters(BaseFilter... filters) {
        Collections.addAll(this.filters, filters);
    }
}
