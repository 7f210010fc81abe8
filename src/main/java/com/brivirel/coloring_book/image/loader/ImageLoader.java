package com.brivirel.coloring_book.image.loader;

import android.content.Context;

import com.brivirel.coloring_book.utils.utils.ContextUtils;

/**
 * The older screens' picture loader: a low-resolution device loads the smaller pictures and gets
 * the half-size watermark.
 */
public class ImageLoader {

    private final Context context;

    public ImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean useSmallWatermark() {
        return ContextUtils.isLowResolutionDevice(context);
    }
}
