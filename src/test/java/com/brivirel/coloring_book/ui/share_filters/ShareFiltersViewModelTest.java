/*
 * Builds ShareFiltersViewModel directly from the app component's resources, settings and
 * connectivity, with no activity. Its LiveData values are read synchronously right after each
 * call. selectFilter takes a list position and publishes both the filter and the string resource
 * id of its title; a position past the end of the list gives the Empty filter and the none title.
 */
package com.brivirel.coloring_book.ui.share_filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.photoimport.style.FilterModel;
import com.brivirel.mandala.coloring.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The share filters' list and selection rules: every filter is offered with its premium flag, a
 * chosen id publishes that filter and its title, an unknown id falls back to the empty filter.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareFiltersViewModelTest {

    @Test
    public void offersTheFiltersAndPublishesTheChosenOneOrTheEmptyOne() {
        ColoringBookComponent component = ColoringBookComponent.getInstance();
        ShareFiltersViewModel viewModel = new ShareFiltersViewModel(
                component.getResources(), component.getAppSettings(), component.getNetworkConnectivity());

        List<FilterModel> models = viewModel.getShareFilterModelsLiveData().getValue();
        // This list holds seventeen models, while the enchantments screen's list holds thirteen;
        // index 0 is free and index 3 is premium.
        assertEquals(17, models.size());
        assertFalse(models.get(0).isPremium());
        assertTrue("pixelation is a premium filter", models.get(3).isPremium());
        // The view model's own premium flag stays false even though some of its filters are
        // premium.
        assertFalse(viewModel.isPremium());

        viewModel.selectFilter(3);
        assertEquals("Pixelation", viewModel.getFilterLiveData().getValue().getId());
        assertEquals(R.string.share_filter_pixelation, (int) viewModel.getPositionLiveData().getValue());

        // Position 99 is past the 17 entries and yields the Empty filter instead of an exception.
        viewModel.selectFilter(99);
        assertEquals("Empty", viewModel.getFilterLiveData().getValue().getId());
        assertEquals(R.string.share_filter_none, (int) viewModel.getPositionLiveData().getValue());
    }
}
