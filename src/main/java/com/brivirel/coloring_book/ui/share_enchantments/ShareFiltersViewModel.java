/*
 * Holds the share screen's filter choices and the currently selected filter as LiveData for the UI
 * to observe. start builds a fixed, ordered list of filter entries and posts it. Each entry pairs
 * a catalog filter with a label string resource and an icon drawable resource. The selected filter
 * is stored separately as the generic filter type and is only changed through setSelectedFilter.
 */
package com.brivirel.coloring_book.ui.share_enchantments;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.annotation.NonNull;

import com.brivirel.coloring_book.filter.item.FilterCatalog;
import com.brivirel.mandala.coloring.book.R;

import java.util.ArrayList;
import java.util.List;

class ShareFiltersViewModel extends ShareToolViewModel {
    /**
     * Selected filter; it has no value until setSelectedFilter is first called.
     */
    private final MutableLiveData<com.brivirel.coloring_book.filter.item.FilterItem<?>> filter;
    /**
     * List of entries for display; it stays empty until start posts it.
     */
    private final MutableLiveData<List<FilterItem>> filters;

    ShareFiltersViewModel() {
        filter = new MutableLiveData<>();
        filters = new MutableLiveData<>();
    }

    @NonNull
    LiveData<List<FilterItem>> getFilters() {
        return filters;
    }

    void setSelectedFilter(@NonNull com.brivirel.coloring_book.filter.item.FilterItem<?> filter) {
        // postValue delivers on the main thread later, so observers do not see the change during
        // this call. If several posts happen before delivery, only the last is dispatched.
        this.filter.postValue(filter);
    }

    @NonNull
    LiveData<com.brivirel.coloring_book.filter.item.FilterItem<?>> getSelectedFilter() {
        return filter;
    }

    @Override
    protected void start() {
        super.start();

        // A new list is built on every start call, so repeated starts post a fresh but identical
        // list.
        List<FilterItem> filters = new ArrayList<>();
        // The no-op filter is added first, so "none" is always the first entry shown.
        filters.add(new FilterItem(FilterCatalog.createEmptyFilter(), R.string.share_filter_none, R.drawable.ic_filter_empty));
        filters.add(new FilterItem(FilterCatalog.createContrastFilter(), R.string.share_filter_contrast, R.drawable.ic_filter_contrast));
        filters.add(new FilterItem(FilterCatalog.createColorInvertFilter(), R.string.share_filter_color_invert, R.drawable.ic_filter_color_invert));
        filters.add(new FilterItem(FilterCatalog.createMagmaFilter(), R.string.share_filter_magma, R.drawable.ic_filter_magma));
        filters.add(new FilterItem(FilterCatalog.createSepiaFilter(), R.string.share_filter_sepia, R.drawable.ic_filter_sepia));
        filters.add(new FilterItem(FilterCatalog.createSwirlFilter(), R.string.share_filter_swirl, R.drawable.ic_filter_swirl));
        filters.add(new FilterItem(FilterCatalog.createSmoothFilter(), R.string.share_filter_smooth, R.drawable.ic_filter_smooth));
        filters.add(new FilterItem(FilterCatalog.createHazeFilter(), R.string.share_filter_haze, R.drawable.ic_filter_haze));
        filters.add(new FilterItem(FilterCatalog.createOilPaintFilter(), R.string.share_filter_oil_paint, R.drawable.ic_filter_oilpaint));
        filters.add(new FilterItem(FilterCatalog.createGrayscaleFilter(), R.string.share_filter_grayscale, R.drawable.ic_filter_grayscale));
        filters.add(new FilterItem(FilterCatalog.createGammaFilter(), R.string.share_filter_gamma, R.drawable.ic_filter_gamma));
        filters.add(new FilterItem(FilterCatalog.createLaplacianFilter(), R.string.share_filter_laplacian, R.drawable.ic_filter_laplacian));
        filters.add(new FilterItem(FilterCatalog.createFalseColorFilter(), R.string.share_filter_false_color, R.drawable.ic_filter_false_color));
        // Posting rather than setting lets start run off the main thread. Observers receive the
        // list asynchronously.
        this.filters.postValue(filters);
    }
}
