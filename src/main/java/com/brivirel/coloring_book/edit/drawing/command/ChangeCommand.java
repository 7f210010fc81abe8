package com.brivirel.coloring_book.edit.drawing.command;

import android.graphics.Bitmap;

import com.brivirel.coloring_book.gl.RenderCommand;

/**
 * A command that hands one bitmap (canvas, texture or background) to the renderer.
 */
public class ChangeCommand extends RenderCommand {

    private Bitmap bitmap;

    public ChangeCommand(int type) {
        super(type);
    }

    public ChangeCommand(int type, ProcessMode mode) {
        super(type, mode);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
