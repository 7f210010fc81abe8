package com.brivirel.coloring_book.ui.share;

import com.brivirel.coloring_book.effects.image.filter.Filter;

/**
 * One row of the share screen's filter list (the view model's name for a {@link ShareFilter}).
 */
class FilterItem extends ShareFilter {

    FilterItem(Filter filter, int title, int iconRes) {
        super(filter, title, iconRes);
    }
}
