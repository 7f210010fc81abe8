/*
 * Declares the FloodFiller operations as native methods, so each fill and colour comparison runs
 * in native code; the Java side keeps no state and passes bitmaps, seed point, colours and clip
 * rectangle straight through.
 */
package com.brivirel.coloring_book.image.algorithm;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.NonNull;

public class NativeFloodFiller implements FloodFiller {
    @Override
    public native void fillRegion(@NonNull Bitmap bitmapFrom, @NonNull Bitmap bitmapTo, int x, int y, int newColor, int borderColor, boolean isSolidArea, Rect clipRect);

    @Override
    public native void fillRegionWithGradient(@NonNull Bitmap bitmapFrom, @NonNull Bitmap bitmapTo, int x, int y, int newColor, int borderColor, int gradientType, boolean isSolidArea, Rect clipRect, int alpha);

    @Override
    public native void fillRegionWithTexture(@NonNull Bitmap bitmapFrom, @NonNull Bitmap bitmapTo, int x, int y, int newColor, int borderColor, boolean isSolidArea, Rect clipRect, @NonNull Bitmap texture);

    @Override
    public native int isTheSameImportColor(@NonNull Bitmap bitmap, @NonNull Bitmap importantBitmap, int x, int y, int oldColor);

    @Override
    public native int isTheSameTextureColor(@NonNull Bitmap bitmap, @NonNull Bitmap importantBitmap, int x, int y, int oldColor);

    static {
        // Runs once when the class initializes, before any native method can be called; if the
        // library cannot be loaded this throws and no method is usable.
        System.loadLibrary("flood-fill");
    }
}
