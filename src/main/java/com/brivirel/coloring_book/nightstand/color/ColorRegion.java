package com.brivirel.coloring_book.nightstand.color;

/**
 * An id with start and end bounds, fixed at construction. Nothing checks that start <= end.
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

    public int getEnd() {
        return end;
    }

    public int getId() {
        return id;
    }

    public int getStart() {
        return start;
    }
}
