package com.brivirel.coloring_book.gl;

import android.graphics.Rect;

/**
 * A nightstand render command that the renderer hands back through its completion callback once
 * processed; a fill also reports the bitmap's width and the bounds that it filled.
 */
public class NightCommand extends RenderCommand {

    public interface Callback {
        void onCommandFinished();
    }

    private Callback callback;
    private int textureSize;
    private Rect bounds;

    public NightCommand(int type) {
        super(type);
    }

    public void setCompletionCallback(Callback callback) {
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setBitmapWidth(int width) {
        textureSize = width;
    }

    public int getTextureSize() {
        return textureSize;
    }

    public void setUpdatedRect(Rect rect) {
        bounds = rect;
    }

    public Rect getBounds() {
        return bounds;
    }
}
