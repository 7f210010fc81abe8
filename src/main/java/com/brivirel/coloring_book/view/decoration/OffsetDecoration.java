/*
 * Applies the same fixed left, top, right and bottom offsets to every list item; subclasses read
 * these values to apply some of them selectively.
 */
package com.brivirel.coloring_book.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class OffsetDecoration extends RecyclerView.ItemDecoration {

    /**
     * Protected so subclasses can apply a single side in their own getItemOffsets.
     */
    protected final int left;
    protected final int top;
    protected final int right;
    protected final int bottom;

    public OffsetDecoration(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {

        // Each side is set every time, so all items get identical spacing.
        outRect.left = left;
        outRect.top = top;
        outRect.right = right;
        outRect.bottom = bottom;
    }
}
