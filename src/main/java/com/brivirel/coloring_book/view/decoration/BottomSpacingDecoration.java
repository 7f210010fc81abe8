/*
 * Adds spacing below every list item except the last.
 */
package com.brivirel.coloring_book.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BottomSpacingDecoration extends OffsetDecoration {

    public BottomSpacingDecoration(int bottom) {
        super(0, 0, 0, bottom);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // The last adapter position gets no bottom offset; the other sides keep RecyclerView's
        // zero.
        if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = bottom;
        }
    }
}
