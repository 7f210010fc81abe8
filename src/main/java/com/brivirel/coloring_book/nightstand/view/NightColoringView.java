/*
 * Hosts the nightstand slideshow on an OpenGL ES 2 surface. Both constructors take a
 * ColorizerRequests and the PerformanceChecker from the ColoringBookComponent singleton before
 * configureView passes them to a new NightColoringRenderer. The public slideshow methods forward
 * to a single SlideshowController. startSlideshow must be called first, because it gives the
 * controller this view, the renderer and the image packs that the other calls use.
 */
package com.brivirel.coloring_book.nightstand.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.cache.PerformanceChecker;
import com.brivirel.coloring_book.artwork.ColorizerRequests;
import com.brivirel.coloring_book.edit.drawing.view.MultisampleConfigChooser;
import com.brivirel.coloring_book.nightstand.color.ImageOperationPacks;

public class NightColoringView extends GLSurfaceView {

    private NightColoringRenderer renderer;
    private final ColorizerRequests colorizerRequests;
    private final PerformanceChecker performanceChecker;
    private final SlideshowController controller = new SlideshowController();

    private void configureView() {
        setFocusable(false);
        setEGLContextClientVersion(2);
        setEGLConfigChooser(new MultisampleConfigChooser(8, 8, 8, 8, 16));
        // Keeps the GL context across onPause, so the renderer's state can survive a stopped
        // slideshow.
        setPreserveEGLContextOnPause(true);

        renderer = new NightColoringRenderer(this, colorizerRequests, performanceChecker);
        // GLSurfaceView requires the context version and config chooser to be set before
        // setRenderer, and setRenderMode to be called after it.
        setRenderer(renderer);

        getHolder().setFormat(PixelFormat.RGBA_8888);
        // In RENDERMODE_WHEN_DIRTY a frame is drawn only when a render is requested or the surface
        // changes, not continuously.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public NightColoringView(Context context) {
        super(context);

        final ColoringBookComponent component = ColoringBookComponent.getInstance();

        this.colorizerRequests = component.createColorizerRequests();
        this.performanceChecker = component.getPerformanceChecker();

        configureView();
    }

    public NightColoringView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final ColoringBookComponent component = ColoringBookComponent.getInstance();

        this.colorizerRequests = component.createColorizerRequests();
        this.performanceChecker = component.getPerformanceChecker();

        configureView();
    }

    public void startSlideshow(ImageOperationPacks packs) {
        controller.start(this, renderer, packs);
    }

    public void releaseSlideshow() {
        // Resumes the GL surface and restarts stepping from whatever state the controller kept at
        // its last pause.
        controller.resume();
    }

    public String getCurrentImageId() {
        return controller.getCurrentImage().getId();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // Forces a square from the smaller offered side and that side's mode, capped at 1600; for
        // example, EXACTLY 1080 wide by AT_MOST 1920 high gives an EXACTLY 1080 square.
        int resultMode = width > height ? heightMode : widthMode;
        int result = width > height ? height : width;
        result = Math.min(result, 1600);

        int squareSpecs = MeasureSpec.makeMeasureSpec(result, resultMode);
        super.onMeasure(squareSpecs, squareSpecs);
    }

    public void stopSlideshow() {
        controller.pause();
    }
}
