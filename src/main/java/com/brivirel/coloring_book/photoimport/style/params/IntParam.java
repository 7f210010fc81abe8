/*
 * A render command carrying one int that starts at 0, built with 1 and ProcessMode.ReplaceByLast.
 */
package com.brivirel.coloring_book.photoimport.style.params;

import com.brivirel.coloring_book.gl.RenderCommand;

public class IntParam extends RenderCommand {

    private int value = 0;

    public IntParam() {
        super(1, ProcessMode.ReplaceByLast);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
