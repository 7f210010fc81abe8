package com.brivirel.coloring_book.edit.drawing.canvas;

/**
 * A drawing tool of the older editor: its id, how opaque its line is (0 erases), its texture and
 * the line widths it offers.
 */
public class Tool {

    final float opacity;
    final float[] widths;

    public Tool(int id, float opacity, int textureRes, float[] widths) {
        this.opacity = opacity;
        this.widths = widths;
    }
}
