package com.brivirel.coloring_book.photoimport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.brivirel.coloring_book.gl.BaseGlRenderer;
import com.brivirel.coloring_book.gl.DrawingSurfaceView;

/**
 * GL view of the photo import steps. It shows its renderer's picture; while drawing is off one
 * finger moves the picture and two fingers zoom it, while drawing is on one finger draws strokes
 * with the current tool, colour and line size.
 */
public class PhotoGlView extends DrawingSurfaceView {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;

    private final ScaleGestureDetector scaleDetector;
    private BaseImportRenderer renderer;
    private boolean imageFixedInBounds;
    private boolean initialized;
    private boolean drawingEnabled;
    private float scale = MIN_SCALE;
    private float offsetX;
    private float offsetY;
    private float lastX;
    private float lastY;
    private boolean drawing;
    private boolean moved;

    public PhotoGlView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                final float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                final float factor = newScale / scale;
                // Zooms about the fingers' focus point.
                offsetX = detector.getFocusX() - (detector.getFocusX() - offsetX) * factor;
                offsetY = detector.getFocusY() - (detector.getFocusY() - offsetY) * factor;
                scale = newScale;
                applyTransform();
                return true;
            }
        });
    }

    /** Context version and render mode are set around setRenderer, as GLSurfaceView requires. */
    protected void setupRenderer(BaseImportRenderer renderer) {
        this.renderer = renderer;
        setEGLContextClientVersion(2);
        setPreserveEGLContextOnPause(true);
        setRenderer(renderer);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public BaseGlRenderer getRenderer() {
        return renderer;
    }

    /** With true the picture always covers the view: it can't be zoomed out or moved off an edge. */
    public void setImageFixedInBounds(boolean imageFixedInBounds) {
        this.imageFixedInBounds = imageFixedInBounds;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /** A stroke in progress ends when drawing is turned off. */
    public void setDrawingEnabled(boolean drawingEnabled) {
        if (!drawingEnabled) {
            endStroke();
        }
        this.drawingEnabled = drawingEnabled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        final float x = event.getX();
        final float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                moved = false;
                drawing = drawingEnabled;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger turns a stroke into a zoom.
                endStroke();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1 || scaleDetector.isInProgress()) {
                    break;
                }
                if (drawing) {
                    sendLineCommand(lastX, lastY, x, y, event.getSize(), event.getPressure(), event.getEventTime(), 1f);
                    moved = true;
                } else if (!drawingEnabled) {
                    offsetX += x - lastX;
                    offsetY += y - lastY;
                    applyTransform();
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap draws a dot.
                if (drawing && !moved && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    sendLineCommand(lastX, lastY, lastX, lastY, event.getSize(), event.getPressure(), event.getEventTime(), 1f);
                }
                endStroke();
                break;
            default:
                break;
        }
        return true;
    }

    private void endStroke() {
        if (drawing) {
            drawing = false;
            sendEndLineCommand();
        }
    }

    private void applyTransform() {
        if (imageFixedInBounds) {
            offsetX = Math.min(0f, Math.max(getWidth() * (1f - scale), offsetX));
            offsetY = Math.min(0f, Math.max(getHeight() * (1f - scale), offsetY));
        }
        if (renderer != null) {
            renderer.setTransform(scale, offsetX, offsetY);
            requestRender();
        }
    }
}
