package com.brivirel.coloring_book.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The dimmed background behind the coloring screen's open tool menu.
 */
public class FadingBackgroundView extends View {

    public FadingBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
