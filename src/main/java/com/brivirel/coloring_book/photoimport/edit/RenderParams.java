/*
 * Plain mutable holder read by PhotoEditRenderer.drawRenderParams. Image width, height and buffer
 * describe the pixels uploaded as a texture, view width and height set the projection and the
 * drawn rectangle, and scale with the two offsets places the image inside that rectangle. No field
 * is validated.
 */
package com.brivirel.coloring_book.photoimport.edit;

import java.nio.ByteBuffer;

/**
 * Rendering parameters passed to the GL thread
 */
public class RenderParams {
    /**
     * The renderer divides both offsets by this, so a zero scale gives non-finite translations.
     */
    private float scale;
    /**
     * Offsets are in view pixels; the renderer converts them to scaled units.
     */
    private float offsetX;
    private float offsetY;
    private int imageWidth;
    private int imageHeight;
    private int viewWidth;
    private int viewHeight;
    /**
     * The renderer resets its position to 0 when uploading it.
     */
    private ByteBuffer buffer;

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setViewWidth(int width) {
        viewWidth = width;
    }

    public void setViewHeight(int height) {
        viewHeight = height;
    }

    public float getScale() {
        return scale;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public ByteBuffer getBuffer() {
        return buffer;
    }

    public void setBuffer(ByteBuffer buffer) {
        this.buffer = buffer;
    }
}
