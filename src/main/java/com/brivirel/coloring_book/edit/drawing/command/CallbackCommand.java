package com.brivirel.coloring_book.edit.drawing.command;

import com.brivirel.coloring_book.opengl.Command;

/**
 * Command that receives a callback once it has finished.
 */
public abstract class CallbackCommand extends Command {

    public CallbackCommand() {
        // Every subclass shares id 3001 and runs in OneByFrame mode.
        super(3001, ProcessMode.OneByFrame);
    }

    public abstract void onCommandFinished(CallbackCommand command);
}
