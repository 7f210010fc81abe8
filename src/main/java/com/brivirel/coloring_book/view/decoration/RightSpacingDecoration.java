/*
 * Adds spacing to the right of every list item except the last.
 */
package com.brivirel.coloring_book.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RightSpacingDecoration extends OffsetDecoration {

    public RightSpacingDecoration(int right) {
        super(0, 0, right, 0);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        // The last adapter position gets no right offset; the other sides keep RecyclerView's
        // zero.
        if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
            outRect.right = right;
        }
    }
}
