/*
 * Adds a quadratic curve to the current stroke, passed to Path.quadTo as control point then end
 * point. When the renderer splits a long stroke, the end point also starts the next path.
 */
package com.brivirel.coloring_book.mandala.p;

/**
 * 二次曲线绘制命令
 */

public class QuadCommand extends Command {

    private float           controlX;
    private float           controlY;
    private float           endX;
    private float           endY;

    public QuadCommand() {
        super(QuadTo);
    }

    public void setControlX(float controlX) { this.controlX = controlX; }
    public float getControlX() {
        return controlX;
    }

    public void setControlY(float controlY) { this.controlY = controlY; }
    public float getControlY() {
        return controlY;
    }

    public void setEndX(float endX) { this.endX = endX; }
    public float getEndX() {
        return endX;
    }

    public void setEndY(float endY) { this.endY = endY; }
    public float getEndY() {
        return endY;
    }
}
