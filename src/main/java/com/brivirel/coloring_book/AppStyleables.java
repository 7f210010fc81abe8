package com.brivirel.coloring_book;

import com.brivirel.mandala.coloring.book.R;

/**
 * The app's styleable attribute arrays (R.styleable) under the name that the views use for them.
 */
public final class AppStyleables {

    public static final int[] CircularColorPickerOld = R.styleable.CircularColorPickerOld;
    public static final int[] DotsBar = R.styleable.DotsBar;
    public static final int[] LinearColorPickerItem = R.styleable.LinearColorPickerItem;

    private AppStyleables() {
    }
}
