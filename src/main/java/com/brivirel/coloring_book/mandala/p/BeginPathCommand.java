/*
 * Starts a stroke: the point where the path begins and an int the renderer uses as the key into
 * its paint cache, tagged BeginPath.
 */
package com.brivirel.coloring_book.mandala.p;

/**
 * 开始路径的命令
 */

public class BeginPathCommand extends Command {

    private float x;
    private float y;
    private int color;

    public BeginPathCommand() {
        super(BeginPath);
    }

    public void setX(float x) { this.x = x; }
    public void setY(float y) { this.y = y; }
    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setColor(int color) { this.color = color; }
    public int getColor() {
        return color;
    }
}
