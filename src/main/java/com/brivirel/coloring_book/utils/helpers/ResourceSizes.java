package com.brivirel.coloring_book.utils.helpers;

import android.content.res.Resources;

/**
 * Sizes given in dp, in pixels of this device.
 */
public final class ResourceSizes {

    private ResourceSizes() {
    }

    public static int toPixels(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
