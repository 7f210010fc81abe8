/*
 * A CMD_CALLBACK command, handled one per frame, whose onCommandFinished the renderer calls with
 * itself.
 */
package com.brivirel.coloring_book.gl;

public abstract class CallbackCommand extends RenderCommand {

    public CallbackCommand() {
        super(CommandRenderer.CMD_CALLBACK, ProcessMode.OneByFrame);
    }

    public abstract void onCommandFinished(CallbackCommand cmd);
}
