/*
 * A GLSurfaceView that holds the current tool, color and line-size index and turns drawing actions
 * into render commands queued on the renderer from getRenderer. The setters only store values.
 * Each send method copies them into a new command, so later changes do not reach commands already
 * queued. applyHistoryRevision is the one call that awaits its command and returns a result from
 * it.
 */
package com.brivirel.coloring_book.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;

import com.brivirel.coloring_book.edit.drawing.command.ApplyHistoryCommand;
import com.brivirel.coloring_book.edit.drawing.command.ChangeDrawingModeCommand;
import com.brivirel.coloring_book.edit.drawing.command.ChangeSegmentMaskCommand;
import com.brivirel.coloring_book.edit.drawing.command.EndLineCommand;
import com.brivirel.coloring_book.edit.drawing.command.LineCommand;
import com.brivirel.coloring_book.edit.drawing.command.TextureUnitCommand;
import com.brivirel.coloring_book.edit.drawing.view.HistoryData;

public abstract class DrawingSurfaceView extends GLSurfaceView {

    private HistoryListener historyCallback;

    private int color;
    private int lineSizeIndex;
    private int toolId;

    public interface HistoryListener {
        void saveRevision(HistoryData data);
    }

    public interface TextureUnitListener {
        void onTextureUnitCountReceived(int textureUnitCount, boolean makeRestore);
    }

    public DrawingSurfaceView(Context context) {
        super(context);
    }

    public void setToolId(int toolId) {
        this.toolId = toolId;
    }

    public void setLineSizeIndex(int lineSizeIndex) {
        this.lineSizeIndex = lineSizeIndex;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getToolId() {
        return toolId;
    }

    public int getLineSizeIndex() {
        return lineSizeIndex;
    }

    public int getColor() {
        return color;
    }

    public abstract BaseGlRenderer getRenderer();

    /**
     * Each segment carries the given touch size, pressure, timestamp and alpha multiplier, plus
     * the color, line-size index and tool id current at this moment. The one-argument sendCommand
     * also requests a render.
     */
    protected void sendLineCommand(final float startX, final float startY, final float endX, final float endY, final float sizeOfTouch, final float pressureOfTouch, final long timestamp, final float alphaMultiplier) {
        final LineCommand command = new LineCommand();
        command.setStart(new PointF(startX, startY));
        command.setEnd(new PointF(endX, endY));
        command.setColor(this.color);
        command.setAlphaMultiplier(alphaMultiplier);

        command.setLineSizeIndex(lineSizeIndex);
        command.setToolId(toolId);
        command.setTimestamp(timestamp);
        command.setSizeOfTouch(sizeOfTouch);
        command.setPressureOfTouch(pressureOfTouch);

        getRenderer().sendCommand(command);
    }

    /**
     * Same as the one-argument sendCommand. When processed, the renderer passes the command to its
     * own onCommandFinished.
     */
    public void sendCallbackCommand(CallbackCommand command) {
        getRenderer().sendCommand(command, true);
    }

    public void sendTextureUnitCommand(TextureUnitListener listener) {
        final TextureUnitCommand command = new TextureUnitCommand(listener);
        getRenderer().sendCommand(command);
    }

    /**
     * Carries only the tool id, not the color or size.
     */
    public void sendEndLineCommand() {
        final EndLineCommand command = new EndLineCommand();
        command.setToolId(toolId);
        getRenderer().sendCommand(command);
    }

    public void sendChangeDrawingModeCommandToRender(boolean isSingleModeOn) {
        final ChangeDrawingModeCommand command = new ChangeDrawingModeCommand();
        command.setIsSingleModeTurnOn(isSingleModeOn);
        getRenderer().sendCommand(command);
    }

    public void sendChangeDrawingSegmentMaskCommandToRender(Bitmap mask) {
        final ChangeSegmentMaskCommand command = new ChangeSegmentMaskCommand();
        command.setMask(mask);
        getRenderer().sendCommand(command);
    }

    /**
     * Queues an undo or redo of data and calls await() on the command before reading
     * getOutHistoryData. The result is therefore read after that wait rather than right after
     * queuing.
     */
    public HistoryData applyHistoryRevision(HistoryData data, boolean undo) {
        final ApplyHistoryCommand command = new ApplyHistoryCommand();
        command.setUndo(undo);
        command.setHistoryData(data);

        getRenderer().sendCommand(command);
        command.await();

        return command.getOutHistoryData();
    }

    public void setHistoryCallback(HistoryListener historyCallback) {
        this.historyCallback = historyCallback;
    }

    public HistoryListener getHistoryCallback() {
        return historyCallback;
    }


}
