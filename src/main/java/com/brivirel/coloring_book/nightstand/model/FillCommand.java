/*
 * A mutable NightCommand with type code 4002. It carries a point, a rectangle, a color and an
 * index, each set and read through plain accessors. Nothing is validated.
 */
package com.brivirel.coloring_book.nightstand.model;

import android.graphics.Point;
import android.graphics.Rect;

import com.brivirel.coloring_book.gl.NightCommand;

public class FillCommand extends NightCommand {
    public FillCommand(){
        super(4002);
    }

    /**
     * Until set, point and rect are null and color and index are 0.
     */
    private Point point;
    private Rect rect;
    private int color;
    private int index;

    public void setPoint(Point p){
        point = p;
    }

    public Point getPoint(){
        return point;
    }

    public int getColor(){
        return color;
    }

    public void setColor(int color){
        this.color = color;
    }

    public void setRect(Rect rect){
        this.rect = rect;
    }

    public Rect getRect(){
        return rect;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
