package com.brivirel.coloring_book.edit;

import android.view.MotionEvent;

import com.brivirel.coloring_book.edit.drawing.canvas.DrawingView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Hands the picture's one-finger touches to the drawing layer while a drawing tool is chosen;
 * with the fill tool the picture keeps them (taps fill, fingers zoom and move).
 */
public class TouchHandler implements PhotoViewAttacher.OnTouchEventListener {

    private final DrawingView drawingView;
    private boolean drawingEnabled;

    public TouchHandler(DrawingView drawingView) {
        this.drawingView = drawingView;
    }

    public boolean isDrawingEnabled() {
        return drawingEnabled;
    }

    public void setDrawingEnabled(boolean drawingEnabled) {
        this.drawingEnabled = drawingEnabled;
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        if (!drawingEnabled || event.getPointerCount() > 1) {
            return false;
        }
        return drawingView.onTouchEvent(event);
    }
}
