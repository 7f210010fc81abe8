/*
 * FrameLayout that is measured square, its height taking the width's constraint.
 */
package com.brivirel.coloring_book.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareLayout extends FrameLayout {

    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both sides, so a width of exactly 300 px also makes the
        // height exactly 300 px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
