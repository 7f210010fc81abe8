/*
 * Forwards touch and zoom events from a PhotoView attacher to a ColoringView. While active, a
 * stroke starts on ACTION_DOWN and keeps forwarding events until cancelDrawing. Any real change of
 * scale, padding or translation during a stroke cancels it before the view is zoomed.
 */
package com.brivirel.coloring_book.edit;

import android.view.MotionEvent;

import com.brivirel.coloring_book.edit.drawing.view.ColoringView;
import com.brivirel.coloring_book.k.util.FloatComparator;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ColoringTouchAdapter implements PhotoViewAttacher.OnTransformListener {
    private ColoringView coloringView;

    private boolean isDrawing;
    private boolean isActive;

    private float initialScale;
    private float scale;
    private int paddingLeft;
    private int paddingTop;
    private float translationX;
    private float translationY;

    public ColoringTouchAdapter(ColoringView coloringView) {
        this.coloringView = coloringView;
    }

    /**
     * Cancel current drawing operation.
     */
    public void cancelDrawing() {
        if (isDrawing) {
            isDrawing = false;
            coloringView.cancelDrawing();
        }
    }

    @Override
    public void change(float scale, int paddingLeft, int paddingTop, float translationX, float translationY) {
        // The first reported scale becomes the baseline, so mapped scales are relative to it: a
        // first scale of 2.5 maps to 1.0, and a later 5.0 maps to 2.0.
        if (FloatComparator.isEqual(this.initialScale, 0)) {
            this.initialScale = scale;
        }

        scale = mapScale(scale);

        // Unchanged transforms return here, so repeated identical callbacks neither zoom the view
        // again nor cancel the stroke.
        if (FloatComparator.isEqual(this.scale, scale) &&
                FloatComparator.isEqual(this.paddingLeft, paddingLeft) &&
                FloatComparator.isEqual(this.paddingTop, paddingTop) &&
                FloatComparator.isEqual(this.translationX, translationX) &&
                FloatComparator.isEqual(this.translationY, translationY)) {
            return;
        }

        this.scale = scale;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.translationX = translationX;
        this.translationY = translationY;

        if (isActive && isDrawing) {
            cancelDrawing();
        }

        coloringView.zoom(scale, paddingLeft, paddingTop, translationX, translationY);
    }

    private float mapScale(float scale) {
        return scale / initialScale;
    }

    @SuppressWarnings("unused")
    private float mapTranslation(float translation) {
        return translation / initialScale;
    }

    public boolean isActive() {
        return isActive;
    }

    /**
     * Cancels even when the adapter is inactive, since cancelDrawing checks only isDrawing.
     */
    @Override
    public void longClick() {
        cancelDrawing();
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    @Override
    public void touch(MotionEvent event) {
        if (!isActive) {
            return;
        }

        // Only cancelDrawing clears isDrawing, so after one ACTION_DOWN every later event goes to
        // the view until a transform change or a long click.
        if (isDrawing || event.getAction() == MotionEvent.ACTION_DOWN) {
            isDrawing = true;

            coloringView.handleTouch(event);
        }
    }
}
