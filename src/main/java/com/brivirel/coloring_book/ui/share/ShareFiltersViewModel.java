/*
 * Holds the filter list, the chosen filter and a progress flag as LiveData for
 * ShareFiltersFragment. start fills the list with a fixed set of filters, while setSelectedFilter
 * and setProgressVisible are driven by the fragment's clicks and scroll state. Every setter uses
 * setValue, so each must be called on the main thread.
 */
package com.brivirel.coloring_book.ui.share;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brivirel.coloring_book.effects.image.filter.Filter;
import com.brivirel.coloring_book.effects.image.filter.Filters;
import com.brivirel.mandala.coloring.book.R;

import java.util.ArrayList;
import java.util.List;

class ShareFiltersViewModel extends ShareToolViewModel {

    /**
     * Stays null until the first click, since start never sets it.
     */
    private final MutableLiveData<Filter> selectedFilter = new MutableLiveData<>();
    private final MutableLiveData<List<FilterItem>> filterItems = new MutableLiveData<>();
    /**
     * True while the filter list is scrolling.
     */
    private final MutableLiveData<Boolean> progressVisible = new MutableLiveData<>();

    LiveData<Filter> getSelectedFilter() {
        return selectedFilter;
    }

    void setSelectedFilter(Filter filter) {
        selectedFilter.setValue(filter);
    }

    void setProgressVisible(boolean visible) { progressVisible.setValue(visible); }

    LiveData<List<FilterItem>> getFilterItems() {
        return filterItems;
    }

    LiveData<Boolean> getProgressVisible() { return progressVisible; }

    @Override
    protected void start() {
        super.start();

        // Thirteen entries in display order, each pairing a filter with its label string and icon
        // drawable, with the no-op filter first. Each call builds a new list that replaces the
        // previous value, so a repeated start re-delivers the full set to observers.
        List<FilterItem> items = new ArrayList<>();
        items.add(new FilterItem(Filters.none(), R.string.share_filter_none, R.drawable.ic_filter_empty));
        items.add(new FilterItem(Filters.contrast(), R.string.share_filter_contrast, R.drawable.ic_filter_contrast));
        items.add(new FilterItem(Filters.colorInvert(), R.string.share_filter_color_invert, R.drawable.ic_filter_color_invert));
        items.add(new FilterItem(Filters.magma(), R.string.share_filter_magma, R.drawable.ic_filter_magma));
        items.add(new FilterItem(Filters.sepia(), R.string.share_filter_sepia, R.drawable.ic_filter_sepia));
        items.add(new FilterItem(Filters.swirl(), R.string.share_filter_swirl, R.drawable.ic_filter_swirl));
        items.add(new FilterItem(Filters.smooth(), R.string.share_filter_smooth, R.drawable.ic_filter_smooth));
        items.add(new FilterItem(Filters.haze(), R.string.share_filter_haze, R.drawable.ic_filter_haze));
        items.add(new FilterItem(Filters.oilPaint(), R.string.share_filter_oil_paint, R.drawable.ic_filter_oilpaint));
        items.add(new FilterItem(Filters.grayscale(), R.string.share_filter_grayscale, R.drawable.ic_filter_grayscale));
        items.add(new FilterItem(Filters.gamma(), R.string.share_filter_gamma, R.drawable.ic_filter_gamma));
        items.add(new FilterItem(Filters.laplacian(), R.string.share_filter_laplacian, R.drawable.ic_filter_laplacian));
        items.add(new FilterItem(Filters.falseColor(), R.string.share_filter_false_color, R.drawable.ic_filter_false_color));
        filterItems.setValue(items);
    }
}
