/*
 * CardView that measures its height from the width it is given, with its width reduced by the
 * card's maximum elevation.
 */
package com.brivirel.coloring_book.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class SquareCardView extends CardView {

    public SquareCardView(Context context) {
        super(context);
    }

    public SquareCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Height follows the given width; the width is reduced by the card's max elevation
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        float elevation = getMaxCardElevation();
        int measuredWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        // The cast truncates; for example, 400 px given with an 8.5 px max elevation gives 391.5,
        // so the width becomes 391.
        int newWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (measuredWidthSize - elevation), measuredWidthMode);
        // Height uses the original width size and also the width's mode, so with 400 px EXACTLY
        // the card is 400 tall and 391 wide.
        int newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidthSize, measuredWidthMode);
        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
    }

}
