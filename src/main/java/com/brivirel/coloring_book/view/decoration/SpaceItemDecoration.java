package com.brivirel.coloring_book.view.decoration;

/**
 * The older screens' name for {@link OffsetDecoration}: the same space around every item.
 */
public class SpaceItemDecoration extends OffsetDecoration {

    public SpaceItemDecoration(int left, int top, int right, int bottom) {
        super(left, top, right, bottom);
    }
}
