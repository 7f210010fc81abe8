package com.brivirel.coloring_book.ui.share;

import androidx.lifecycle.Observer;

/**
 * Applies the filter picked on the filters page to the picture.
 */
class SelectedFilterObserver implements Observer<com.brivirel.coloring_book.effects.image.filter.Filter> {

    private final ShareActivity activity;

    SelectedFilterObserver(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(com.brivirel.coloring_book.effects.image.filter.Filter value) {
        activity.applyEffectFilter(value);
    }
}
