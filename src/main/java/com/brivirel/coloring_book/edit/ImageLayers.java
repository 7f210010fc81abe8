/*
 * Holds an image id and its three bitmap layers (circuit, drawing layer and canvas) as plain
 * fields; it neither copies nor recycles the bitmaps it is given.
 */
package com.brivirel.coloring_book.edit;

import android.graphics.Bitmap;

/**
 * Bitmap layers for coloring image
 */
public class ImageLayers {
    private String imageId;
    private Bitmap circuit;
    private Bitmap drawingLayer;
    private Bitmap canvas;

    /**
     * Leaves the id and all three bitmaps null until they are set.
     */
    public ImageLayers() {
    }

    public ImageLayers(String imageId) {
        this.imageId = imageId;
    }

    public Bitmap getCanvas() {
        return canvas;
    }

    public Bitmap getCircuit() {
        return circuit;
    }

    public Bitmap getDrawingLayer() {
        return drawingLayer;
    }

    public String getImageId() {
        return imageId;
    }

    public void setCanvas(Bitmap canvas) {
        this.canvas = canvas;
    }

    public void setCircuit(Bitmap circuit) {
        this.circuit = circuit;
    }

    public void setDrawingLayer(Bitmap drawingLayer) {
        this.drawingLayer = drawingLayer;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }
}
