package com.brivirel.coloring_book.ui.share;

/**
 * The share screen's tabs, in pager order.
 */
enum ShareTab {
    FILTERS(0),
    VIGNETTE(1);

    private final int position;

    ShareTab(int position) {
        this.position = position;
    }

    int getPosition() {
        return position;
    }

    /** The tab at the pager position, or null. */
    static ShareTab fromPosition(int position) {
        for (ShareTab tab : values()) {
            if (tab.position == position) {
                return tab;
            }
        }
        return null;
    }
}
