/*
 * A RenderCommand that holds a float progress. It always registers with ProcessMode.ReplaceByLast
 * for whatever type code a subclass passes. Progress starts at 0 and is not range-checked.
 */
package com.brivirel.coloring_book.nightstand.model;

import com.brivirel.coloring_book.gl.RenderCommand;

public class ProgressCommand extends RenderCommand {

    private float progress;

    public ProgressCommand(int type) {
        super(type, ProcessMode.ReplaceByLast);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }
}
