/*
 * Holds one drawing step of an image's history: a pixel buffer, its bounding rectangle, a tool id,
 * a color index and a region id, all set through setters after construction. The constructor fixes
 * the type code to TYPE_DRAWING, which ImageHistory and RevisionRepair test before casting.
 * RevisionStorage keeps the pixel buffer in its own file named by the region id.
 */
package com.brivirel.coloring_book.image_history;

import android.graphics.Rect;

import java.nio.ByteBuffer;

public class DrawingRevision extends ImageRevision {
    private ByteBuffer pixels;
    private Rect bounds;
    private int toolId;
    private int colorIndex;
    private String regionId;

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public ByteBuffer getPixels() {
        return pixels;
    }

    public String getRegionId() {
        return regionId;
    }

    public Rect getBounds() {
        return bounds;
    }

    public int getToolId() {
        return toolId;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public void setToolId(int toolId) {
        this.toolId = toolId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setPixels(ByteBuffer pixels) {
        this.pixels = pixels;
    }

    public DrawingRevision() {
        super(ImageRevision.TYPE_DRAWING);
    }
}
