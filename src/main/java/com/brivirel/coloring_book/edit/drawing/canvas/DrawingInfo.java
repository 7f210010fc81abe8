package com.brivirel.coloring_book.edit.drawing.canvas;

import android.graphics.Bitmap;

import java.util.List;

/**
 * What the drawing layer holds: its bitmap and the strokes drawn on it, oldest first.
 */
public class DrawingInfo {

    public final Bitmap bitmap;
    public final List<Stroke> strokes;

    DrawingInfo(Bitmap bitmap, List<Stroke> strokes) {
        this.bitmap = bitmap;
        this.strokes = strokes;
    }
}
