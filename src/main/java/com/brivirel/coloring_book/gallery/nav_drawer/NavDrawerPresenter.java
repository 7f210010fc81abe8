/*
 * Binds the drawer view while attached: item lists, item selections, premium button clicks and
 * premium changes each get a subscription, and all of them are dropped on detach or re-attach. The
 * selected entry survives list updates. Only the first list opens a section; later lists keep the
 * old selection when it is still present. Opening an entry stores its title as the current
 * section, and the first list of a later session looks for that title again.
 */
package com.brivirel.coloring_book.gallery.nav_drawer;

import com.brivirel.coloring_book.utils.architecture.PresenterBinder;

import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * Fills the drawer and acts on its entries: a category, the daily picture or the relaxing sounds
 * becomes the selected section and is shown; Settings, Rate, Share and Help open their screen.
 * The first list selects the stored section, else the first category.
 */
public class NavDrawerPresenter implements PresenterBinder.Presenter<NavDrawerUi> {

    private final NavDrawerDataSource dataSource;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private NavDrawerUi view;
    /**
     * Null until the first list or the first pick; onItems uses this to tell its first call apart.
     */
    private NavItem selected;

    public NavDrawerPresenter(NavDrawerDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void attachView(NavDrawerUi view) {
        // Drops the previous view's subscriptions so a second attach never doubles them.
        subscriptions.clear();
        this.view = view;
        subscriptions.add(dataSource.getNavItems().subscribe(new Action1<List<NavItem>>() {
            @Override
            public void call(List<NavItem> items) {
                onItems(items);
            }
        }));
        subscriptions.add(view.getItemSelections().subscribe(new Action1<NavItem>() {
            @Override
            public void call(NavItem item) {
                onItemSelected(item);
            }
        }));
        subscriptions.add(view.getTryPremiumClicks().subscribe(new Action1<Void>() {
            @Override
            public void call(Void ignored) {
                NavDrawerPresenter.this.view.openPremium();
            }
        }));
        subscriptions.add(dataSource.getPremiumChanges().subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean premium) {
                // The premium button is visible only while the user is not premium.
                NavDrawerPresenter.this.view.setPremiumBtnVisibility(!premium);
            }
        }));
    }

    @Override
    public void detachView() {
        subscriptions.clear();
        view = null;
    }

    private void onItems(List<NavItem> items) {
        NavItem current = null;
        String section = dataSource.getCurrentSection();
        // Stops at the entry whose title equals the stored section; until then, the first
        // CategoryNavItem seen is kept as a fallback. With stored "Help" the loop ends there; with
        // a title not in the list, current is the first category, or null if there is none.
        for (NavItem item : items) {
            if (section != null && section.equals(item.title)) {
                current = item;
                break;
            }
            if (current == null && item instanceof CategoryNavItem) {
                current = item;
            }
        }
        boolean first = selected == null;
        // contains relies on NavItem equality; if the old selection is gone from the new list, the
        // fallback is shown as current, but it is not opened and selected stays as it was.
        if (!first && items.contains(selected)) {
            current = selected;
        }
        view.setNavItems(items, current);
        // Only the first list opens a section; later lists just refresh the view.
        if (first && current != null) {
            selected = current;
            open(current);
        }
    }

    private void onItemSelected(NavItem item) {
        switch (item.title) {
            case "Settings":
                view.openSettings();
                return;
            case "Rate":
                view.rateApp();
                return;
            case "Share":
                view.shareApp();
                return;
            case "Help":
                view.openHelp();
                return;
            default:
                // The first pick skips selectItem because nothing was selected before; then the
                // entry is remembered and opened.
                if (selected != null) {
                    view.selectItem(item);
                }
                selected = item;
                open(item);
        }
    }

    private void open(NavItem item) {
        // The title is stored before opening, so the first list of a later attach selects this
        // entry again.
        dataSource.setCurrentSection(item.title);
        if ("Free Daily Pic".equals(item.title)) {
            view.openDailyImage();
        } else if ("Relaxing Sounds".equals(item.title)) {
            view.openRelaxingSounds();
        } else if (item instanceof CategoryNavItem) {
            view.selectCategory(((CategoryNavItem) item).category);
        }
    }
}
