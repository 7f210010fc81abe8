/*
 * Gives each grid item equal spacing on all sides, with its own top spacing for the first row.
 */
package com.brivirel.coloring_book.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int firstRowTop;
    private final int spanCount;

    public GridSpacingDecoration(int spacing, int spanCount) {
        this(spacing, spacing, spanCount);
    }

    public GridSpacingDecoration(int spacing, int firstRowTop, int spanCount) {
        this.spacing = spacing;
        this.firstRowTop = firstRowTop;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, keeps its offsets unchanged.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        outRect.left = spacing;
        outRect.right = spacing;
        outRect.bottom = spacing;
        // Positions below the span count are the first row; with 3 spans, items 0 to 2 get
        // firstRowTop. Positions are counted here, not span sizes.
        outRect.top = position < spanCount ? firstRowTop : spacing;
    }
}
