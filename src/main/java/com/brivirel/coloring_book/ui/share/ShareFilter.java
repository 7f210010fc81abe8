package com.brivirel.coloring_book.ui.share;

import com.brivirel.coloring_book.effects.image.filter.Filter;

/**
 * A filter as the share screen's list shows it: the filter with its title and icon.
 */
class ShareFilter {

    private final Filter filter;
    private final int title;
    private final int iconRes;

    ShareFilter(Filter filter, int title, int iconRes) {
        this.filter = filter;
        this.title = title;
        this.iconRes = iconRes;
    }

    Filter getFilter() {
        return filter;
    }

    int getTitle() {
        return title;
    }

    int getIconRes() {
        return iconRes;
    }
}
