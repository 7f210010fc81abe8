/*
 * Converts density-independent pixels to pixels with the system display metrics, e.g. 16 dp at
 * density 2.0 gives 32 px.
 */
package com.brivirel.coloring_book.k.util;

import android.content.res.Resources;
import android.util.TypedValue;

public final class DimensionUtils {

    public static float dpToPx(Number dp){
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.floatValue(), Resources.getSystem().getDisplayMetrics());
    }

}
