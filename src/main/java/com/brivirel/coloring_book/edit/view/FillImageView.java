/*
 * Shows a coloring image as two rounded-corner bitmap layers in one LayerDrawable, with the canvas
 * below and the circuit above. initImageLayers builds that drawable and must be called before
 * changeCanvas, which does nothing while no drawable is set. changeCanvas replaces only the canvas
 * layer, and only when it is given a different bitmap object. With the same bitmap it just
 * redraws, so pixels changed in place become visible.
 */
package com.brivirel.coloring_book.edit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;

import com.brivirel.coloring_book.edit.ShadowedImageView;
import com.brivirel.mandala.coloring.book.R;

public class FillImageView extends ShadowedImageView {

    /**
     * Ids used to find layers by id; the canvas id also equals its index 0 in the layer array.
     */
    private static final int LAYER_ID_CANVAS = 0;
    private static final int LAYER_ID_CIRCUIT = 1;

    /**
     * Corner radius in pixels from a dimension resource, applied to both layers so their corners
     * line up.
     */
    private int cornerRadius = getResources().getDimensionPixelOffset(R.dimen.image_radius);

    public FillImageView(Context context) {
        this(context, null);
    }

    public FillImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FillImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private RoundedBitmapDrawable createDrawableForLayer(Bitmap bitmap) {
        final RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(getResources(), bitmap);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    public void changeCanvas(Bitmap canvas) {
        LayerDrawable layerDrawable = (LayerDrawable) getDrawable();
        if (layerDrawable != null) {
            RoundedBitmapDrawable canvasDrawable = (RoundedBitmapDrawable) layerDrawable.findDrawableByLayerId(LAYER_ID_CANVAS);
            // Compares by reference: a new bitmap object gets a new rounded drawable, while the
            // same object only needs a redraw.
            if (canvasDrawable == null || canvasDrawable.getBitmap() != canvas) {
                final RoundedBitmapDrawable drawable = createDrawableForLayer(canvas);
                layerDrawable.setDrawableByLayerId(LAYER_ID_CANVAS, drawable);
                invalidate();
            } else {
                invalidate();
            }
        }
    }

    public void initImageLayers(Bitmap canvasBitmap, Bitmap circuitBitmap) {
        final RoundedBitmapDrawable canvasDrawable = createDrawableForLayer(canvasBitmap);
        final RoundedBitmapDrawable circuitDrawable = createDrawableForLayer(circuitBitmap);
        // Array order sets drawing order, so the circuit is drawn over the canvas.
        final LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{canvasDrawable, circuitDrawable});
        layerDrawable.setId(0, LAYER_ID_CANVAS);
        layerDrawable.setId(1, LAYER_ID_CIRCUIT);
        setImageDrawable(layerDrawable);
    }

}
