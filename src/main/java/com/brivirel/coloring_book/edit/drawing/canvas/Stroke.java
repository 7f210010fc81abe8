package com.brivirel.coloring_book.edit.drawing.canvas;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * One line drawn with a tool, in the picture's own coordinates, so that it can be drawn again.
 */
public class Stroke {

    final int tool;
    final int color;
    final float width;
    final List<PointF> points = new ArrayList<>();

    public Stroke(int tool, int color, float width) {
        this.tool = tool;
        this.color = color;
        this.width = width;
    }

    void add(float x, float y) {
        points.add(new PointF(x, y));
    }
}
