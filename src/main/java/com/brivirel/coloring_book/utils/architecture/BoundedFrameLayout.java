/*
 * Caps the size a parent offers this FrameLayout at an optional maximum width and height read from
 * XML attributes, keeping the parent's measure mode.
 */
package com.brivirel.coloring_book.utils.architecture;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A {@link FrameLayout} that has max width and height (with ability to specify max width/height via xml)
 */
public class BoundedFrameLayout extends FrameLayout {
    /**
     * 0 means no cap on that axis.
     */
    private int maxWidth = 0;
    private int maxHeight = 0;

    public BoundedFrameLayout(Context context) {
        super(context);
    }

    public BoundedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, com.brivirel.coloring_book.AppStyleables.BoundedView);
        // Index 0 of the styleable sets maxWidth and index 1 sets maxHeight; absent attributes
        // leave 0.
        maxWidth = a.getDimensionPixelSize(0, 0);
        maxHeight = a.getDimensionPixelSize(1, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specMode;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Only a cap smaller than the offer narrows the spec. Example: the parent offers AT_MOST
        // 1080 and maxWidth is 600, so children are measured against AT_MOST 600; an offer of 500
        // is left as is.
        if (maxWidth > 0 && maxWidth < width) {
            specMode = MeasureSpec.getMode(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, specMode);
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (maxHeight > 0 && maxHeight < height) {
            specMode = MeasureSpec.getMode(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, specMode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
