package com.brivirel.coloring_book.ui.share_enchantments;

/**
 * The share screen's tool pages, in pager and tab order.
 */
enum SharePage {
    FILTERS,
    VIGNETTE;

    static SharePage fromPosition(int position) {
        return position >= 0 && position < values().length ? values()[position] : null;
    }

    int getTabPosition() {
        return ordinal();
    }
}
