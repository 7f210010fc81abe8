/*
 * Shared helpers for overlay transforms that compose project layers into one bitmap taken from a
 * Glide BitmapPool. Each loader decodes a project file near the output size, fits or scales it,
 * and frees the intermediate when a new bitmap came back, so callers own only the bitmap returned.
 * Subclasses call resetRecycleCount at the start of transform, stack layers on a Canvas with
 * drawAndRecycle, blend the mask with blendInto, and finish with drawLayers, which adds the
 * drawing layer and then the path layer.
 */
package com.brivirel.coloring_book.cache.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.brivirel.coloring_book.cache2.BitmapDecoder;
import com.brivirel.coloring_book.model.ProjectFiles;
import com.brivirel.coloring_book.blend.RenderScriptBlender;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public abstract class BaseOverlayTransform {
    final BitmapDecoder loader;
    final ProjectFiles source;
    protected final boolean requireResult;
    /**
     * Shared by every draw. Filtering, anti-aliasing and dithering are enabled so scaled layers
     * are smoothed.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Path string for the top layer; null or "0" means there is no path layer.
     */
    private final String path;
    /**
     * Reset by resetRecycleCount and increased by blendInto: 2 when the blend wrote over its first
     * input, 1 otherwise.
     */
    private int recycleCount;

    BaseOverlayTransform(final BitmapDecoder loader, final ProjectFiles source, boolean requireResult, final String path) {
        this.loader = loader;
        this.source = source;
        this.requireResult = requireResult;
        this.path = path;
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
    }

    public abstract Bitmap transform(final Context context, final BitmapPool bitmapPool, final Bitmap toTransform, final int outWidth, final int outHeight);

    /**
     * Blends b1 with b2 into dst using a blender obtained from the application context and
     * released right after, so none is held between calls. b1 may be dst itself, as the subclasses
     * pass when they have no base layer.
     */
    void blendInto(final Context context, final Bitmap b1,
                   final Bitmap b2, final Bitmap dst) {
        // Check for destination reuse
        final boolean inPlace = b1 == dst;
        final RenderScriptBlender blender = RenderScriptBlender.FACTORY.get(context.getApplicationContext());
        blender.blend(b1, b2, dst);
        blender.release();
        recycleCount += inPlace ? 2 : 1;
    }

    /**
     * Draws toDraw at the top-left corner at its own size, so callers pass bitmaps already sized
     * to the output. Pass recycle as false for bitmaps the caller still needs.
     */
    void drawAndRecycle(final Canvas canvas, final Bitmap toDraw, boolean recycle) {
        canvas.drawBitmap(toDraw, 0, 0, paint);
        if (recycle && !toDraw.isRecycled()) {
            toDraw.recycle();
        }
    }

    /**
     * Draws customLayer (skipped when null) and then the path layer, so the path ends on top. Both
     * are freed after drawing.
     */
    void drawLayers(final Canvas canvas, final Bitmap customLayer, final BitmapPool bitmapPool, final int outWidth, final int outHeight) {
        if (customLayer != null) {
            drawAndRecycle(canvas, customLayer, true);
        }
        final Bitmap pathBitmap = loadPathBitmap(bitmapPool, outWidth, outHeight);
        if (pathBitmap != null) {
            drawAndRecycle(canvas, pathBitmap, true);
        }
    }

    private Bitmap loadPathBitmap(final BitmapPool bitmapPool, final int outWidth, final int outHeight) {
        Bitmap pathBitmap = null;
        if (path != null && !"0".equals(path)) {
            // Load from the cached file if it exists
            Bitmap tmp = null;
            // A decoded copy in circuitFile is preferred. The path is decoded only when that file
            // is absent or fails to decode.
            if (source.circuitFile != null && source.circuitFile.exists()) {
                tmp = loader.decodeSampledFile(source.circuitFile, outWidth, outHeight);
            }
            if (tmp == null) {
                // Not cached, decode from the path
                tmp = loader.decodeSampledPath(path, outWidth);
            }
            if (tmp != null) {
                final Bitmap fit = loader.fitToSize(tmp, bitmapPool, outWidth, outHeight);
                // Same identity check as the other loaders: the source is freed only if fitToSize
                // produced a new bitmap.
                if (fit != tmp) {
                    if (!tmp.isRecycled()) {
                        tmp.recycle();
                    }
                }
                pathBitmap = fit;
            }
        }
        return pathBitmap;
    }

    /**
     * Unlike the drawing and path layers, the mask is scaled with scaleBitmap and without the
     * pool. Returns null when the background file cannot be decoded.
     */
    Bitmap loadMaskBitmap(final int outWidth, final int outHeight) {
        Bitmap destinationTempBitmap = null;
        Bitmap mask = loader.decodeSampledFile(source.backgroundFile, outWidth, outHeight);
        if (mask != null) {
            destinationTempBitmap = loader.scaleBitmap(mask, outWidth, outHeight);
            if (destinationTempBitmap != mask) {
                if (!mask.isRecycled()) {
                    mask.recycle();
                }
            }
        }
        return destinationTempBitmap;
    }

    /**
     * Fits the incoming image; toTransform itself is not recycled here.
     */
    Bitmap transformBitmap(final BitmapPool bitmapPool, final Bitmap toTransform, final int outWidth, final int outHeight) {
        return loader.fitToSize(toTransform, bitmapPool, outWidth, outHeight);
    }

    /**
     * Returns the drawing file fitted to the output size, or null when it cannot be decoded.
     */
    Bitmap loadSourceBitmap(final BitmapPool bitmapPool, final int outWidth, final int outHeight) {
        Bitmap decodedSource = loader.decodeSampledFile(source.drawingFile, outWidth, outHeight);
        if (decodedSource != null) {
            final Bitmap fit = loader.fitToSize(decodedSource, bitmapPool, outWidth, outHeight);
            if (fit != decodedSource) {
                if (!decodedSource.isRecycled()) {
                    decodedSource.recycle();
                }
            }
            return fit;
        }
        return null;
    }

    void resetRecycleCount() {
        recycleCount = 0;
    }

}
