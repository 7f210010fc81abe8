/*
 * A RenderCommand carrying only the fixed type code 4007.
 */
package com.brivirel.coloring_book.nightstand.model;

import com.brivirel.coloring_book.gl.RenderCommand;

public class HideCommand extends RenderCommand {
    public HideCommand(){
        super(4007);
    }
}
