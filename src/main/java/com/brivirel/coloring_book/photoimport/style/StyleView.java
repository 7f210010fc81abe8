/*
 * GL surface view that hosts StyleRenderer and turns each public request into a command for it.
 * Setting the image, choosing a filter and passing a bitmap each send one params object and record
 * the filter id; getSnapshot hands off to the renderer, which blocks until the GL thread reads
 * back the result.
 */
package com.brivirel.coloring_book.photoimport.style;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import com.brivirel.coloring_book.edit.drawing.view.Snapshot;
import com.brivirel.coloring_book.gl.CallbackCommand;
import com.brivirel.coloring_book.gl.view.BaseGlSurfaceView;
import com.brivirel.coloring_book.photoimport.edit.RenderParams;
import com.brivirel.coloring_book.photoimport.style.params.BitmapParam;
import com.brivirel.coloring_book.photoimport.style.params.IntParam;
import com.brivirel.coloring_book.photoimport.style.params.StyleParams;
import com.brivirel.coloring_book.photoimport.style.filter.ReadbackFilter;

public class StyleView extends BaseGlSurfaceView {

    private final ReadbackFilter.Listener filterSource;
    private ReadbackFilter.Callback filterOptions;

    private StyleRenderer renderer;

    /**
     * Updated as soon as a command is sent, before the GL thread has processed it.
     */
    private int filterId;

    public StyleView(Context context, ReadbackFilter.Listener filterSource, ReadbackFilter.Callback filterOptions) {
        super(context);
        this.filterSource = filterSource;
        this.filterOptions = filterOptions;
        configureRenderer();
    }

    private void configureRenderer() {
        setFocusable(false);
        setEGLContextClientVersion(2);
        chooseEglConfig(8, 8, 8, 8, 16, 0);
        // Keeps the EGL context across pause where the device allows it, so the offscreen targets
        // survive.
        setPreserveEGLContextOnPause(true);

        renderer = new StyleRenderer(this, filterSource, filterOptions);
        setRenderer(renderer);
        // Frames are drawn only when requestRender is called, not continuously.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    /**
     * The filter id goes into the depth field, which initGl reads back as the filter; the renderer
     * acts on this only the first time.
     */
    public void setEditedImage(RenderParams renderParams, int textureW, int textureH, int filterId) {
        StyleParams styleParams = new StyleParams();
        styleParams.setEdit(renderParams);
        styleParams.setWidth(textureW);
        styleParams.setHeight(textureH);
        styleParams.setDepth(filterId);
        renderer.sendCommand(styleParams);
        this.filterId = filterId;
    }

    public int getFilter() {
        return filterId;
    }


    public Snapshot getSnapshot() {
        return renderer.getSnapshot();
    }

    public void setFilter(int filterId) {
        IntParam command = new IntParam();
        command.setValue(filterId);
        renderer.sendCommand(command);
        this.filterId = filterId;
    }

    public void setFilterBitmap(int filterId, Bitmap bitmap) {
        BitmapParam command = new BitmapParam();
        // The id is stored on the command, but the renderer draws the bitmap without reading it.
        command.onIndexChanged(filterId);
        command.setBitmap(bitmap);
        renderer.sendCommand(command);
        this.filterId = filterId;
    }

    public void queueCommand(CallbackCommand command) {
        renderer.sendCommand(command, true);
    }
}
