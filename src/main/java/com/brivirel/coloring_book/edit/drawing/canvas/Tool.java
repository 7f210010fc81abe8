package com.brivirel.coloring_book.edit.drawing.canvas;

/**
 * A drawing tool of the older editor: its id, how opaque its line is (0 erases), its texture and
 * the line widths it offers.
 */
public class Tool {

    final int id;
    final float opacity;
    final int textureRes;
    final float[] widths;

    public Tool(int id, float opacity, int textureRes, float[] widths) {
        this.id = id;
        this.opacity = opacity;
        this.textureRes = textureRes;
        this.widths = widths;
    }
}
