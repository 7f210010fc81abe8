/*
 * Shows a bitmap through an OpenGL ES 2 filter renderer. The view keeps three filter items (an
 * effect, a vignette and corner rounding) and starts the renderer with a group of all three. The
 * setters change an item or send a command to the renderer, then request a redraw, because the
 * surface draws only when asked. The corner radius is read from a dimension resource during
 * binding, before the corner item is created.
 */
package com.brivirel.coloring_book.view.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import butterknife.ButterKnife;

import com.brivirel.coloring_book.edit.drawing.view.MultisampleConfigChooser;
import com.brivirel.coloring_book.filter.item.CornersItem;
import com.brivirel.coloring_book.filter.item.FilterCatalog;
import com.brivirel.coloring_book.filter.item.FilterItem;
import com.brivirel.coloring_book.filter.item.GroupItem;
import com.brivirel.coloring_book.filter.item.VignetteItem;
import com.brivirel.coloring_book.filter.gl.FilterRenderer;
import com.brivirel.coloring_book.filter.gl.command.SetBitmapCommand;
import com.brivirel.coloring_book.filter.gl.command.SetFilterCommand;

public class ShareSurfaceView extends GLSurfaceView {

    protected int cornerRadius;

    private FilterItem effectFilter;
    private VignetteItem vignetteFilter;
    private CornersItem cornerRadiusFilter;

    private FilterRenderer renderer;

    public ShareSurfaceView(Context context) {
        this(context, null);
    }

    public ShareSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setup();
    }

    private void setup() {
        // Binding fills cornerRadius from the default corner radius dimension; it has to run
        // before the corner item below reads that field, which would otherwise still be 0.
        ButterKnife.bind(this);

        effectFilter = FilterCatalog.createEmptyFilter();
        vignetteFilter = new VignetteItem();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPremultiplied = false;

        cornerRadiusFilter = new CornersItem();
        cornerRadiusFilter.setCornerRadius(cornerRadius);

        // The renderer starts with the effect, vignette and corner group; later changes reach it
        // only through sendCommand.
        renderer = new FilterRenderer(getWorkingFilter());

        setEGLContextClientVersion(2);
        setEGLConfigChooser(new MultisampleConfigChooser(8, 8, 8, 8, 16));
        setRenderer(renderer);
        getHolder().setFormat(PixelFormat.RGBA_8888);
        // In WHEN_DIRTY mode a frame is drawn only after requestRender, which is why every setter
        // below ends with that call.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        requestRender();
    }

    public FilterItem getEffectFilter() {
        return effectFilter;
    }

    /**
     * A fresh group of the effect and vignette only, leaving corner rounding out of its result.
     */
    public FilterItem getFinalFilter() {
        return new GroupItem(effectFilter, vignetteFilter);
    }

    public float getVignette() {
        return vignetteFilter.getStrength();
    }

    public FilterItem getWorkingFilter() {
        // A new group on each call around the same item instances, so changes made inside an item
        // also show through a group built earlier.
        return new GroupItem(effectFilter, vignetteFilter, cornerRadiusFilter);
    }

    public void setEffectFilter(FilterItem effectFilter) {
        this.effectFilter = effectFilter;
        // The effect instance has been replaced, so the renderer gets a rebuilt group that holds
        // the new one.
        renderer.sendCommand(new SetFilterCommand(getWorkingFilter()));
        requestRender();
    }

    public void setImage(Bitmap bitmap) {
        renderer.sendCommand(new SetBitmapCommand(bitmap));
        // The corner item gets the bitmap size as floats; for example, a 1080×720 image yields
        // {1080f, 720f}.
        cornerRadiusFilter.setResolution(new float[] { bitmap.getWidth(), bitmap.getHeight() });
        requestRender();
    }

    public void setVignette(float vignetteStrength) {
        vignetteFilter.setRadius(vignetteStrength);
        requestRender();
    }

}
