/*
 * Card view whose visibility and clickability follow its alpha, so a faded-out card leaves the
 * layout and stops taking taps.
 */
package com.brivirel.coloring_book.view.texture;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

public class TextureCardView extends CardView {

    public TextureCardView(Context context) {
        super(context);
    }

    public TextureCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // Any alpha below 0.0001 counts as invisible. For example, 0 gives GONE and not clickable,
        // while 0.3 gives VISIBLE and clickable.
        if (alpha < 0.0001f) {
            setVisibility(GONE);
            setClickable(false);
        } else {
            setVisibility(VISIBLE);
            setClickable(true);
        }
    }
}
