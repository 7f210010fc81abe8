/*
 * A plain holder for one finger segment, filled through setters and queued to the renderer under
 * type CMD_LINE. It carries the two end points, the tool id, the colour, an alpha multiplier, the
 * line size index, and the touch's size and pressure.
 */
package com.brivirel.coloring_book.edit.drawing.command;

import android.graphics.PointF;

import com.brivirel.coloring_book.gl.RenderCommand;

/**
 * One segment of a stroke in view coordinates, with the tool, colour and size it is drawn with.
 * All segments queued by a frame are drawn in that frame.
 */
public class LineCommand extends RenderCommand {

    /**
     * Type code for line segments, distinct from 101 used by InitCommand and 102 used by
     * ZoomCommand.
     */
    public static final int CMD_LINE = 1001;

    private PointF start;
    private PointF end;
    private int color;
    private float alphaMultiplier;
    private int lineSizeIndex;
    private int toolId;
    private float sizeOfTouch;
    private float pressureOfTouch;

    /**
     * The type and the AllInFrame mode are fixed here, so callers set only the segment's data.
     */
    public LineCommand() {
        super(CMD_LINE, ProcessMode.AllInFrame);
    }

    public PointF getStart() {
        return start;
    }

    public void setStart(PointF start) {
        this.start = start;
    }

    public PointF getEnd() {
        return end;
    }

    public void setEnd(PointF end) {
        this.end = end;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getAlphaMultiplier() {
        return alphaMultiplier;
    }

    public void setAlphaMultiplier(float alphaMultiplier) {
        this.alphaMultiplier = alphaMultiplier;
    }

    public int getLineSizeIndex() {
        return lineSizeIndex;
    }

    public void setLineSizeIndex(int lineSizeIndex) {
        this.lineSizeIndex = lineSizeIndex;
    }

    public int getToolId() {
        return toolId;
    }

    public void setToolId(int toolId) {
        this.toolId = toolId;
    }

    public void setSizeOfTouch(float sizeOfTouch) {
        this.sizeOfTouch = sizeOfTouch;
    }

    public void setPressureOfTouch(float pressureOfTouch) {
        this.pressureOfTouch = pressureOfTouch;
    }
}
