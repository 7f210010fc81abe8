package com.brivirel.coloring_book.edit.drawing.view;

import android.graphics.Rect;

import java.nio.ByteBuffer;

/**
 * The drawing layer's pixels inside bounds (RGBA, rows from the bottom up) around one stroke,
 * handed between the renderer and the image history.
 */
public class HistoryData {

    private ByteBuffer buffer;
    private Rect bounds;
    private int toolId;
    private int colorIndex;

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public void setBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public int getToolId() {
        return toolId;
    }

    public void setToolId(int toolId) {
        this.toolId = toolId;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }
}
