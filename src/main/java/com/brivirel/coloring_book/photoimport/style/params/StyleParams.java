/*
 * A render command built with 0 that carries a RenderParams edit together with a width, height and
 * depth. These are plain setters and getters; until set they hold null and 0.
 */
package com.brivirel.coloring_book.photoimport.style.params;

import com.brivirel.coloring_book.gl.RenderCommand;
import com.brivirel.coloring_book.photoimport.edit.RenderParams;

public class StyleParams extends RenderCommand {

    private RenderParams edit;
    private int width;
    private int height;
    private int depth;

    public StyleParams() {
        super(0);
    }

    public void setEdit(RenderParams edit) {
        this.edit = edit;
    }

    public RenderParams getEdit() {
        return edit;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }
}
