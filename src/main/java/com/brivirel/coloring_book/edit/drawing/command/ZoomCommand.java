/*
 * Carries the image view's whole zoom state to the renderer as one value object: a scale, the left
 * and top padding, and an x and y translation, all set through setters.
 */
package com.brivirel.coloring_book.edit.drawing.command;

import com.brivirel.coloring_book.gl.RenderCommand;

/**
 * The image view's zoom: scale, its padding and its translation, for the renderer's view matrix.
 * Only the newest of several queued zooms is drawn.
 */
public class ZoomCommand extends RenderCommand {

    private float scale;
    private int paddingLeft;
    private int paddingTop;
    private float translationX;
    private float translationY;

    public ZoomCommand() {
        // 102 is the zoom type code. Each zoom holds the whole state, so dropping older zooms
        // queued in the same frame loses nothing.
        super(102, ProcessMode.ReplaceByLast);
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public float getTranslationX() {
        return translationX;
    }

    public void setTranslationX(float translationX) {
        this.translationX = translationX;
    }

    public float getTranslationY() {
        return translationY;
    }

    public void setTranslationY(float translationY) {
        this.translationY = translationY;
    }
}
