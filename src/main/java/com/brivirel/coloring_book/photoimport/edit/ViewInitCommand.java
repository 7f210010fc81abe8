/*
 * Carries up to three image sources and the requested framebuffer size, and is filled by
 * PhotoEditView.sendRenderCommand. PhotoEditRenderer uses the first non-null of snapshot,
 * fallbackSnapshot and renderParams. Only the first such command the renderer processes takes
 * effect.
 */
package com.brivirel.coloring_book.photoimport.edit;

import com.brivirel.coloring_book.edit.drawing.view.Snapshot;
import com.brivirel.coloring_book.gl.RenderCommand;

public class ViewInitCommand extends RenderCommand {

    private RenderParams renderParams;
    private Snapshot snapshot;
    /**
     * Requested size: the renderer clamps each value to GL_MAX_TEXTURE_SIZE and uses the larger
     * one as the edge of the square framebuffer.
     */
    private int width;
    private int height;
    private Snapshot fallbackSnapshot;

    public ViewInitCommand() {
        // command type 1 marks the initialization command
        super(1);
    }

    public void setRenderParams(RenderParams renderParams) {
        this.renderParams = renderParams;
    }

    public RenderParams getRenderParams() {
        return renderParams;
    }

    public void setSnapshot(Snapshot snapshot) {
        this.snapshot = snapshot;
    }

    public Snapshot getSnapshot() {
        return snapshot;
    }

    public void setFallbackSnapshot(Snapshot fallbackSnapshot) {
        this.fallbackSnapshot = fallbackSnapshot;
    }

    public Snapshot getFallbackSnapshot() {
        return fallbackSnapshot;
    }

    public void setWidth(int w) {
        width = w;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int h) {
        height = h;
    }

    public int getHeight() {
        return height;
    }
}
