/*
 * Converts density-independent pixels to screen pixels by multiplying by the display density; for
 * example, 16dp at density 2.0 gives 32px.
 */
package com.brivirel.coloring_book.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class PixelConverter {

    private Context context;
    private DisplayMetrics displayMetrics;

    public PixelConverter(Context context) {
        this.context = context;
    }

    public float dpToPx(float dp) {
        return dp * getDisplayMetrics().density;
    }


    private DisplayMetrics getDisplayMetrics() {
        // Metrics are read on first use and reused for every later call.
        if (displayMetrics == null) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        return displayMetrics;
    }

}
