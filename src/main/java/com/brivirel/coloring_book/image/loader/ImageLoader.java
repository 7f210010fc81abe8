package com.brivirel.coloring_book.image.loader;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The older screens' picture loader: pictures are loaded at the screen's shorter side, and a
 * picture loaded smaller than 1024 px gets the half-size watermark.
 */
public class ImageLoader {

    private static final int SMALL_IMAGE_SIZE = 1024;

    private final Context context;

    public ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean useSmallWatermark() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels) < SMALL_IMAGE_SIZE;
    }
}
