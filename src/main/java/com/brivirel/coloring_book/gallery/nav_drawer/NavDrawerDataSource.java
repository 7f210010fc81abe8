/*
 * Maps each categories emission from the data manager to a new drawer list: the daily picture
 * entry, one CategoryNavItem per category in their order, then four fixed entries. The fixed
 * entries' English titles serve as keys for their icons and for the presenter's switch, while the
 * visible labels come from string resources. It also wraps the premium stream and the stored
 * current section for the presenter.
 */
package com.brivirel.coloring_book.gallery.nav_drawer;

import android.content.Context;

import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.data_manager.CBDataManager;
import com.brivirel.coloring_book.data_manager.model.Category;
import com.brivirel.mandala.coloring.book.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * The drawer's entries: the free daily picture, the content data's categories in their order
 * (with its relaxing sounds section when the data has one), then Settings, Rate, Share and Help.
 */
public class NavDrawerDataSource {

    private final Context context;

    public NavDrawerDataSource(Context context) {
        // The application context is kept so a passed-in activity is not held by this object or by
        // the mapped stream.
        this.context = context.getApplicationContext();
    }

    public Observable<List<NavItem>> getNavItems() {
        return CBDataManager.getInstance().getCategoriesSubject().map(new Func1<List<Category>, List<NavItem>>() {
            @Override
            public List<NavItem> call(List<Category> categories) {
                List<NavItem> items = new ArrayList<>();
                items.add(entry("Free Daily Pic", R.string.free_daily_pic));
                for (Category category : categories) {
                    items.add(new CategoryNavItem(context, category));
                }
                items.add(entry("Settings", R.string.nav_settings));
                items.add(entry("Rate", R.string.nav_rate));
                items.add(entry("Share", R.string.nav_share));
                items.add(entry("Help", R.string.nav_help));
                return items;
            }
        });
    }

    /**
     * The title is the key; getIconResId is asked for both icon states (false and true), and the
     * last two NavItem arguments are null for these fixed entries.
     */
    private NavItem entry(String title, int titleRes) {
        return new NavItem(title, context.getString(titleRes),
                CategoryNavItem.getIconResId(context, title, false),
                CategoryNavItem.getIconResId(context, title, true), null, null);
    }

    public Observable<Boolean> getPremiumChanges() {
        return AppComponent.getInstance().getPremiumChanges();
    }

    /** The section last opened (deep links store theirs here too). */
    public String getCurrentSection() {
        // The presenter treats a null result as no stored section.
        return AppComponent.getInstance().getCurrentSection().get();
    }

    public void setCurrentSection(String title) {
        AppComponent.getInstance().getCurrentSection().set(title);
    }
}
