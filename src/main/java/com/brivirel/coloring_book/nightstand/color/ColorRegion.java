package com.brivirel.coloring_book.nightstand.color;

/**
 * A point of an image (x, y) and the color that fills the region there, fixed at construction.
 */
public class ColorRegion {

    private int id;
    private int start;
    private int end;

    public ColorRegion(int id, int start, int end){
        this.id = id;
        this.start = start;
        this.end = end;
    }

    public int getColor() {
        return end;
    }

    public int getX() {
        return id;
    }

    public int getY() {
        return start;
    }
}
