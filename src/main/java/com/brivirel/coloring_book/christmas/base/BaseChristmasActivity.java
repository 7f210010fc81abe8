package com.brivirel.coloring_book.christmas.base;

import android.view.View;

import com.brivirel.coloring_book.ui.common.AdsAwareViewModel;
import com.brivirel.coloring_book.ui.common.BaseViewModelActivity;

/**
 * Base of the Christmas screens; their view model's work (the counts) starts with the screen.
 * The screens look their views up under three names; each
 * overrides the one it uses with a cached lookup.
 */
public abstract class BaseChristmasActivity extends BaseViewModelActivity<AdsAwareViewModel> {

    public View findCachedView(int id) {
        return findViewById(id);
    }

    public View _$_findCachedViewById(int id) {
        return findViewById(id);
    }

    public View getView(int id) {
        return findViewById(id);
    }
}
