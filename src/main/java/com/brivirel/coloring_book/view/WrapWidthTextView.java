/*
 * TextView that, under an AT_MOST width, narrows itself to its widest laid-out line, so a wrapped
 * multi-line text leaves no empty space at its side.
 */
package com.brivirel.coloring_book.view;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class WrapWidthTextView extends AppCompatTextView {

    public WrapWidthTextView(Context context) {
        super(context);
    }

    public WrapWidthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapWidthTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns 0 when the layout has no lines.
     */
    private float getMaxLineWidth(Layout layout) {
        float max_width = 0.0f;
        int lines_count = layout.getLineCount();
        for (int i = 0; i < lines_count; i++) {
            if (layout.getLineWidth(i) > max_width)
                max_width = layout.getLineWidth(i);
        }
        return max_width;
    }

    // Shrinks an AT_MOST width to the widest laid-out line
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int spec = widthMeasureSpec;
        int widthSpec = MeasureSpec.getMode(spec);
        if (widthSpec == MeasureSpec.AT_MOST) {
            // No layout exists before the first measure, so the width is left as given then.
            Layout layout = getLayout();
            if (layout != null) {
                // For example, a widest line of 120.3 px rounds up to 121; with 8 px compound
                // padding on each side it is 137.
                int width = (int) Math.ceil(getMaxLineWidth(layout)) + getCompoundPaddingLeft() + getCompoundPaddingRight();
                // Never grows past the given limit; with a 200 px limit, the width above stays
                // 137.
                spec = MeasureSpec.makeMeasureSpec(Math.min(width, MeasureSpec.getSize(spec)), MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(spec, heightMeasureSpec);
    }
}
