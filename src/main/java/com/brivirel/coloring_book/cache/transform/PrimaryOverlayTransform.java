/*
 * Composes one output bitmap over white. The incoming image is fitted to the output size and
 * blended with the background mask, or drawn plain when there is no mask, and then the drawing and
 * path layers are added. Returns null when requireResult is set and the drawing file is missing.
 * Also returns null whenever neither a mask nor a fitted image exists, after giving its pooled
 * bitmaps back.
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
 * Draws the image blended with the background mask, then the drawing and path layers.
 */
public class PrimaryOverlayTransform extends BaseOverlayTransform {

    public PrimaryOverlayTransform(final BitmapDecoder loader, final ProjectFiles source, boolean requireResult, final String path) {
        super(loader, source, requireResult, path);
    }

    @Override
    public Bitmap transform(final Context context, final BitmapPool bitmapPool, final Bitmap image, final int outWidth, final int outHeight) {
        resetRecycleCount();
        final Bitmap drawingBitmap = loadSourceBitmap(bitmapPool, outWidth, outHeight);
        if (drawingBitmap == null && requireResult) {
            return null;
        }
        final Bitmap destinationBitmap = bitmapPool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        destinationBitmap.eraseColor(Color.WHITE);
        final Canvas canvas = new Canvas(destinationBitmap);

        final Bitmap fit = loader.fitToSize(image, bitmapPool, outWidth, outHeight);
        final Bitmap mask = loadMaskBitmap(outWidth, outHeight);

        if (mask != null) {
            // With no fitted image, the white destination is blended with the mask in place.
            blendInto(context, fit == null ? destinationBitmap : fit, mask, destinationBitmap);
            if (!mask.isRecycled()) {
                mask.recycle();
            }
        } else if (fit != null) {
            // The fitted image is drawn without being recycled.
            drawAndRecycle(canvas, fit, false);
        } else {
            // Nothing to show: the destination is detached and, along with any drawing layer,
            // returned to the pool for reuse.
            canvas.setBitmap(null);
            bitmapPool.put(destinationBitmap);
            if (drawingBitmap != null) {
                bitmapPool.put(drawingBitmap);
            }
            return null;
        }
        // Draw the drawing and path layers on top
        drawLayers(canvas, drawingBitmap, bitmapPool, outWidth, outHeight);
        canvas.setBitmap(null);
        return destinationBitmap;
    }
}
