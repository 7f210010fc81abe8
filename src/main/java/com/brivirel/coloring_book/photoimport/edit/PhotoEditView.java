/*
 * Serves as the GL view for the photo editor. It owns a PhotoEditRenderer, turns tool choices into
 * a tool id, color and line size for the base view, and passes the init command and snapshot
 * requests on to the renderer. Through the two callback interfaces the fragment supplies the line
 * size and receives every touch event.
 */
package com.brivirel.coloring_book.photoimport.edit;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;

import com.brivirel.coloring_book.edit.coloring_tools.ColoringToolsRepository;
import com.brivirel.coloring_book.edit.drawing.view.Snapshot;
import com.brivirel.coloring_book.photoimport.PhotoGlView;

public class PhotoEditView extends PhotoGlView {

    private final LineSizeProvider lineSizeProvider;
    private final TouchListener touchListener;
    private PhotoEditRenderer editRenderer;

    public PhotoEditView(Context context, LineSizeProvider lineSizeProvider, TouchListener touchListener, ColoringToolsRepository toolsRepository) {
        super(context);
        this.lineSizeProvider = lineSizeProvider;
        this.touchListener = touchListener;
        editRenderer = new PhotoEditRenderer(this, toolsRepository.getToolsForEditView());
        setupRenderer(editRenderer);
        setImageFixedInBounds(true);
    }

    public void sendRenderCommand(RenderParams params, Snapshot snapshot, int w, int h, Snapshot fallbackSnapshot){
        // Marked initialized before the command is queued, so the fragment accepts Next as soon as
        // the command is sent, before the GL thread has drawn anything.
        setInitialized(true);
        ViewInitCommand viewInitCommand = new ViewInitCommand();
        viewInitCommand.setRenderParams(params);
        viewInitCommand.setSnapshot(snapshot);
        viewInitCommand.setWidth(w);
        viewInitCommand.setHeight(h);
        viewInitCommand.setFallbackSnapshot(fallbackSnapshot);
        editRenderer.sendCommand(viewInitCommand);
    }

    public Snapshot getSnapshot() {
        return editRenderer.getSnapshot();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Called for every event before the base view handles it; the fragment uses it to hide the
        // hint.
        touchListener.onCanvasTouch(event);
        return super.onTouchEvent(event);
    }

    public void setTool(boolean toolEnabled, int toolId) {
        super.setDrawingEnabled(toolEnabled);
        setToolId(toolId);
        // The line size index is read again from the provider on each tool switch.
        setLineSizeIndex(lineSizeProvider.getLineSizeIndex());
        if(toolId == 0){
            // Tool id 0 draws with Color.WHITE - 1, which is 0xFFFFFFFE, an opaque color one step
            // below white; any other id draws black.
            setColor(Color.WHITE - 1);
        }else {
            setColor(Color.BLACK);
        }
    }

    public void setLineSize(int progress) {
        setLineSizeIndex(progress);
    }

    public void requestSnapshot(PhotoEditRenderer.SnapshotCallback callback) {
        editRenderer.requestSnapshot(callback);
    }

    public interface TouchListener {
        void onCanvasTouch(MotionEvent event);
    }

    public interface LineSizeProvider {
        int getLineSizeIndex();
    }
}
