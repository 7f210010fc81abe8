/*
 * Builds one output bitmap by stacking project layers over white. The canvas file is blended with
 * the background mask, or drawn plain when there is no mask. The incoming image, fitted to the
 * output size, goes on top of that, followed by the drawing file and the path layer through the
 * base class helpers. When requireResult is set, a missing canvas or drawing file returns null
 * before any pooled bitmap is taken.
 */
package com.brivirel.coloring_book.cache.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.brivirel.coloring_book.cache2.BitmapDecoder;
import com.brivirel.coloring_book.model.ProjectFiles;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Draws the canvas bitmap blended with the background mask, then the image,
 * then the drawing and path layers.
 */
public class AlternateOverlayTransform extends BaseOverlayTransform {

    public AlternateOverlayTransform(final BitmapDecoder loader, final ProjectFiles source, boolean requireResult, final String path) {
        super(loader, source, requireResult, path);
    }

    @Override
    public Bitmap transform(final Context context,
                            final BitmapPool bitmapPool,
                            final Bitmap image,
                            final int outWidth,
                            final int outHeight) {
        // Starts this call's blend tally from zero before any layer is touched.
        resetRecycleCount();

        final Bitmap pathBitmap = loadCanvasBitmap(bitmapPool, outWidth, outHeight);
        if (pathBitmap == null && requireResult) {
            return null;
        }

        final Bitmap drawingBitmap = loadSourceBitmap(bitmapPool, outWidth, outHeight);
        if (drawingBitmap == null && requireResult) {
            // The canvas layer is already decoded and owned here, so it is freed before returning
            // null.
            if (pathBitmap != null && !pathBitmap.isRecycled()) {
                pathBitmap.recycle();
            }
            return null;
        }

        final Bitmap destinationBitmap = bitmapPool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        // White shows through wherever every layer is transparent, including when all optional
        // layers are missing.
        destinationBitmap.eraseColor(Color.WHITE);
        final Canvas canvas = new Canvas(destinationBitmap);


        // Blend and draw the background mask
        final Bitmap mask = loadMaskBitmap(outWidth, outHeight);

        if (mask != null) {
            // Without a canvas layer, the white destination itself is blended with the mask in
            // place. The blend writes straight into the canvas-backed destination, so later draws
            // land on top of it.
            blendInto(context, pathBitmap == null ? destinationBitmap : pathBitmap, mask, destinationBitmap);
            if (pathBitmap != null && !pathBitmap.isRecycled()) {
                pathBitmap.recycle();
            }
            if (!mask.isRecycled()) {
                mask.recycle();
            }
        } else if (pathBitmap != null) {
            // With no mask, the canvas layer is drawn as is and then freed.
            drawAndRecycle(canvas, pathBitmap, true);
        }

        // Fit the image to the output size and draw it
        final Bitmap sampledImageBitmap = transformBitmap(bitmapPool, image, outWidth, outHeight);
        if (sampledImageBitmap != null) {
            // The fitted image is drawn but not recycled here.
            drawAndRecycle(canvas, sampledImageBitmap, false);
        }

        // Draw the drawing and path layers on top
        drawLayers(canvas, drawingBitmap, bitmapPool, outWidth, outHeight);
        // Detaches the canvas from the destination before the destination is returned.
        canvas.setBitmap(null);
        return destinationBitmap;
    }

    /**
     * Returns the canvas file decoded near the output size and scaled to exactly outWidth by
     * outHeight, or null when it cannot be decoded. The caller owns the result.
     */
    protected Bitmap loadCanvasBitmap(final BitmapPool bitmapPool, final int outWidth, final int outHeight) {
        Bitmap pathBitmap = null;
        Bitmap tmp = loader.decodeSampledFile(source.canvasFile, outWidth, outHeight);
        if (tmp != null) {
            final Bitmap fit = loader.scaleBitmap(tmp, outWidth, outHeight);
            // The intermediate is freed only when scaleBitmap returned a different bitmap, because
            // recycling the returned one would destroy the result.
            if (fit != tmp) {
                if (!tmp.isRecycled()) {
                    tmp.recycle();
                }
            }
            pathBitmap = fit;
        }
        return pathBitmap;
    }
}
