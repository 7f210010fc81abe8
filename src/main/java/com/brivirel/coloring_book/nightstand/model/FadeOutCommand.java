/*
 * A RenderCommand carrying only the fixed type code 4010.
 */
package com.brivirel.coloring_book.nightstand.model;

import com.brivirel.coloring_book.gl.RenderCommand;

public class FadeOutCommand extends RenderCommand {
    public FadeOutCommand(){
        super(4010);
    }
}
