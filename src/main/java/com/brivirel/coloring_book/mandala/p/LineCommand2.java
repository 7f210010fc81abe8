/*
 * Ends the current stroke at (x, y); the renderer adds a last line to this point and pushes the
 * stroke to the history.
 */
package com.brivirel.coloring_book.mandala.p;

/**
 * 结束当前笔画的命令
 */

public class LineCommand2 extends Command {

    private float x;
    private float y;

    public LineCommand2() {
        super(LineTo);
    }

    public void setX(float x) { this.x = x; }
    public float getX() { return x; }
    
    public float getY() { return y; }
    public void setY(float y) { this.y = y; }
}
