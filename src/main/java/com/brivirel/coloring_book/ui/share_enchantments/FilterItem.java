package com.brivirel.coloring_book.ui.share_enchantments;

/**
 * One row of the share screen's filter list: the filter with its title and icon.
 */
class FilterItem {

    private final com.brivirel.coloring_book.filter.item.FilterItem<?> filter;
    private final int title;
    private final int imageRes;

    FilterItem(com.brivirel.coloring_book.filter.item.FilterItem<?> filter, int title, int imageRes) {
        this.filter = filter;
        this.title = title;
        this.imageRes = imageRes;
    }

    com.brivirel.coloring_book.filter.item.FilterItem<?> getFilter() {
        return filter;
    }

    int getTitle() {
        return title;
    }

    int getImageRes() {
        return imageRes;
    }
}
