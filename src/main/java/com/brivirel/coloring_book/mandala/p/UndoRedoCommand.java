/*
 * True steps forward and false steps back; the renderer ignores the command when there is nothing
 * to redo or undo.
 */
package com.brivirel.coloring_book.mandala.p;

/**
 * 撤销或重做的命令
 */

public class UndoRedoCommand extends Command {

    private boolean redo;

    public UndoRedoCommand() {
        super(UndoRedo);
    }

    public void setRedo(boolean redo) { this.redo = redo; }
    public boolean getRedo() {
        return redo;
    }
}
