package com.brivirel.coloring_book.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

/**
 * The bitmaps of the picture open in the older editor: the canvas with the filled colours, the
 * outline (circuit) drawn over it, and the drawing layer of marker, pen and eraser lines.
 */
public class ImageHolder {

    private static final ImageHolder INSTANCE = new ImageHolder();

    private Resources resources;
    private Bitmap canvas;
    private Bitmap circuit;
    private Bitmap drawing;

    public static ImageHolder getInstance() {
        return INSTANCE;
    }

    synchronized void set(Resources resources, Bitmap canvas, Bitmap circuit) {
        this.resources = resources;
        this.canvas = canvas;
        this.circuit = circuit;
        this.drawing = Bitmap.createBitmap(circuit.getWidth(), circuit.getHeight(), Bitmap.Config.ARGB_8888);
        this.drawing.eraseColor(Color.TRANSPARENT);
    }

    public synchronized Bitmap getCanvas() {
        return canvas;
    }

    public synchronized Bitmap getCircuit() {
        return circuit;
    }

    public synchronized Bitmap getDrawing() {
        return drawing;
    }

    /** Canvas, outline and drawing layer (index 2), as the editor first shows the picture. */
    public synchronized Drawable getDrawable() {
        return new LayerDrawable(new Drawable[]{
                new BitmapDrawable(resources, canvas),
                new BitmapDrawable(resources, circuit),
                RoundedBitmapDrawableFactory.create(resources, drawing)
        });
    }

    /** Canvas and outline, once the drawing view shows the drawing layer over them. */
    public synchronized Drawable getFilledDrawable() {
        return new LayerDrawable(new Drawable[]{
                new BitmapDrawable(resources, canvas),
                new BitmapDrawable(resources, circuit)
        });
    }
}
