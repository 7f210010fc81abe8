/*
 * A RenderCommand carrying only the fixed type code 4004.
 */
package com.brivirel.coloring_book.nightstand.model;

import com.brivirel.coloring_book.gl.RenderCommand;

public class CommitCommand extends RenderCommand {
    public CommitCommand(){
        super(4004);
    }
}
