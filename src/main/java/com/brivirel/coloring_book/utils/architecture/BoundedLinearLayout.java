/*
 * Caps a LinearLayout's size: optional pixel limits are read from layout attributes at inflation,
 * and each measure pass shrinks the incoming width or height spec to its limit before normal
 * LinearLayout measuring runs.
 */
package com.brivirel.coloring_book.utils.architecture;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brivirel.coloring_book.AppStyleables;

/**
 * A linear layout that limits width and height to specified values
 */
public class BoundedLinearLayout extends LinearLayout {
    /**
     * A value of 0 means no limit; only the constructors set these.
     */
    private int maxWidth;
    private int maxHeight;

    public BoundedLinearLayout(Context context) {
        super(context);
        maxWidth = 0;
        maxHeight = 0;
    }

    public BoundedLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        TypedArray a = context.obtainStyledAttributes(attributeSet, AppStyleables.BoundedView);
        // A missing attribute yields 0, which turns that limit off.
        maxWidth = a.getDimensionPixelSize(0, 0);
        maxHeight = a.getDimensionPixelSize(1, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The mode is kept, so an AT_MOST 1080 spec with maxWidth 600 becomes AT_MOST 600; a spec
        // of size 0 is never capped.
        if (maxWidth > 0 && maxWidth < viewWidth) {
            int modeW = MeasureSpec.getMode(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, modeW);
        }
        int viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (maxHeight > 0 && maxHeight < viewHeight) {
            int modeH = MeasureSpec.getMode(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, modeH);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
