/*
 * Drives StyleViewModel against the app-wide ColoringBookComponent, checking its tab lists, its
 * filter results and its lock state. The model publishes results as LiveData that are set from
 * background work, so await polls them while running the main looper. filter() looks a filter up
 * by tab and id so each test starts from the model's own FilterModel objects. The import's style
 * cache is shared through ImportManager and cleared after each test.
 */
package com.brivirel.coloring_book.photoimport.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.brivirel.coloring_book.ColoringBookComponent;
import com.brivirel.coloring_book.photoimport.ImportManager;
import com.brivirel.coloring_book.unlock.UnlockPrefsHelper;
import com.brivirel.coloring_book.utils.prefs.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

/**
 * The style step lists the filters of each tab, shows a style that a filter has already computed
 * from the import's cache, reports one that it has not, and keeps premium filters locked until
 * they are unlocked.
 */
@RunWith(RobolectricTestRunner.class)
public class StyleViewModelTest {

    /**
     * JUnit makes a new instance per test, so each test gets a fresh model; the component and its
     * preferences are still shared singletons.
     */
    private final ColoringBookComponent component = ColoringBookComponent.getInstance();
    private final StyleViewModel model = new StyleViewModel(component.getAppSettings(), component.getResources(),
            component.createUnlockedRemoteFeaturesStatusProvider());

    @After
    public void endImport() {
        // Clears the editor state that applyBitmapAsync filled, so a cached style does not leak
        // into the next test.
        ImportManager.get().resetEditor();
    }

    /**
     * Polls up to 3000 times, sleeping 20 ms and advancing the main looper by 50 ms each round,
     * and returns the first non-null value. After about a minute it returns null, which the
     * callers' unboxing or assertions then fail on.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 3000; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            T result = value.get();
            if (result != null) return result;
        }
        return null;
    }

    private static List<Integer> ids(List<FilterModel> filters) {
        List<Integer> ids = new ArrayList<>();
        for (FilterModel filter : filters) ids.add(filter.getId());
        return ids;
    }

    /**
     * Throws AssertionError when the tab has no filter with that id, so a missing filter fails the
     * test directly.
     */
    private FilterModel filter(int tab, int id) {
        for (FilterModel filter : model.getFiltersForTab(tab)) {
            if (filter.getId() == id) return filter;
        }
        throw new AssertionError("no filter " + id);
    }

    @Test
    public void eachTabListsItsFilters() {
        // Tab 0 must list exactly these ids, in this order.
        assertEquals(Arrays.asList(0, 6, 3, 5, 35, 36, 34, 1, 2), ids(model.getFiltersForTab(0)));
        List<Integer> styles = ids(model.getFiltersForTab(1));
        assertEquals(20, styles.size());
        assertEquals(0, (int) styles.get(0));
        // Tab 1 has 20 entries: id 0 first, then 19 style ids, each between 8 and 33.
        for (int id : styles.subList(1, styles.size())) assertTrue(id >= 8 && id <= 33);
        // any other tab falls back to the basic list
        assertSame(model.getFiltersForTab(0), model.getFiltersForTab(5));
    }

    @Test
    public void cachedStyleIsShownAgainAndAMissingOneFails() throws Exception {
        Bitmap styled = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // as the style step stores a filter's result
        ImportManager.get().getStyleManager().applyBitmapAsync(8, styled);

        // Filter 8 matches the id under which the bitmap was cached above, so the model can show
        // it without computing it.
        model.applyFilter(filter(1, 8));
        // The shown value pairs the filter id with its bitmap; assertSame requires the cached
        // instance itself, not a copy.
        android.util.Pair<Integer, Bitmap> shown = await(() -> model.getImportedBitmap().getValue());
        assertEquals(8, (int) shown.first);
        assertSame(styled, shown.second);

        // Nothing is cached under id 10, so the model reports 10 through its failed-filter event.
        model.applyFilter(filter(1, 10));
        assertEquals(10, (int) await(() -> model.getFailedFilterEvent().getValue()));

        // a filter that needs no cache is drawn at once
        model.applyFilter(filter(0, 3));
        // The selected id is read without await, so it must already be set when applyFilter
        // returns.
        assertEquals(3, (int) model.getSelectedFilterId().getValue());
    }

    @Test
    public void premiumFilterStaysLockedUntilUnlocked() {
        AppPreferences prefs = component.getAppSettings();
        // Filter 36 in tab 0 sets the unlock state to true while it is not unlocked.
        model.applyFilter(filter(0, 36));
        assertTrue(model.getUnlockState().getValue());

        // Marks id "36" unlocked in the import-filter unlock preference; applying the same filter
        // again must then clear the lock state.
        UnlockPrefsHelper.INSTANCE.unlockFeature(prefs.getUnlockedFiltersImport(), "36");
        model.applyFilter(filter(0, 36));
        assertFalse(model.getUnlockState().getValue());

        // a free filter is never locked
        model.applyFilter(filter(0, 3));
        assertFalse(model.getUnlockState().getValue());
    }
}
