/*
 * Builds the list with combineLatest over the page's category subject and the data manager's
 * sections subject, so a change to either rebuilds the whole list from scratch. Each list is
 * stored, handed to the view, and then used to apply any pending deep link. Whichever of
 * setDeeplink and a list update comes last triggers the page move. All stream subscriptions live
 * in one CompositeSubscription that each attachView resets.
 */
package com.brivirel.coloring_book.gallery;

import androidx.fragment.app.Fragment;

import com.brivirel.coloring_book.App;
import com.brivirel.coloring_book.AppComponent;
import com.brivirel.coloring_book.data_manager.CBDataManager;
import com.brivirel.coloring_book.data_manager.model.Category;
import com.brivirel.coloring_book.data_manager.model.Item;
import com.brivirel.coloring_book.data_manager.model.Sections;
import com.brivirel.coloring_book.gallery_image.GalleryImageUi;
import com.brivirel.coloring_book.image.ImageStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;
import timber.log.Timber;

/**
 * A gallery page's pictures: the items of its category in the content data, in the category's
 * order, pushed to the page at each data update. The edit button opens the current picture; a
 * deep link moves the page to its picture.
 */
public class GalleryPresenter2 {

    private final GalleryArguments arguments;
    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private GalleryUi view;
    private List<Item> items;
    private String deeplink;

    public GalleryPresenter2(GalleryArguments arguments) {
        this.arguments = arguments;
    }

    public GalleryArguments getArguments() {
        return arguments;
    }

    public void attachView(GalleryUi view) {
        // Clearing first drops the previous view's streams, so attaching twice never feeds the
        // page from two subscriptions; a null view simply detaches.
        subscriptions.clear();
        this.view = view;
        if (view == null) {
            return;
        }
        // combineLatest emits nothing until both the category and the sections have a value, then
        // emits again on every change of either; an empty category subject therefore leaves the
        // page without items.
        subscriptions.add(Observable.combineLatest(arguments.getState().getCategory(),
                CBDataManager.getInstance().getSectionsSubject(),
                new Func2<Category, Sections, List<Item>>() {
                    @Override
                    public List<Item> call(Category category, Sections sections) {
                        return itemsOf(category, sections);
                    }
                })
                .subscribe(new Action1<List<Item>>() {
                    @Override
                    public void call(List<Item> items) {
                        showItems(items);
                    }
                }));
        subscriptions.add(view.editClicks().subscribe(new Action1<Void>() {
            @Override
            public void call(Void ignored) {
                // Reads the view field at click time rather than the captured parameter; a current
                // page that is not a GalleryImageUi ignores the click.
                Fragment page = GalleryPresenter2.this.view.getCurrentFragment();
                if (page instanceof GalleryImageUi) {
                    ((GalleryImageUi) page).performImageClick();
                }
            }
        }));
    }

    private static List<Item> itemsOf(Category category, Sections sections) {
        Map<String, Item> byId = new HashMap<>();
        // Missing sections items leave the map empty, so every id is dropped and the result is an
        // empty list; with a duplicate item id the later item wins.
        if (sections.getItems() != null && sections.getItems().getItems() != null) {
            for (Item item : sections.getItems().getItems()) {
                byId.put(item.getId(), item);
            }
        }
        List<Item> items = new ArrayList<>();
        // Result order follows the category's ids, and ids with no matching item are skipped:
        // category [a, b, c] with items {c, a} gives [a, c].
        for (String id : category.getItems()) {
            Item item = byId.get(id);
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    private void showItems(List<Item> items) {
        this.items = items;
        if (view != null) {
            view.setItems(items);
            applyDeeplink();
        }
    }

    /** Moves the page to the picture with this id once the pictures are there. */
    public void setDeeplink(String alias) {
        deeplink = alias;
        applyDeeplink();
    }

    private void applyDeeplink() {
        // Waits until an alias, a list and a view are all present; both setDeeplink and showItems
        // call this, so the link applies whichever arrives last.
        if (deeplink == null || items == null || view == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            if (deeplink.equals(items.get(i).getId())) {
                view.setCurrentPage(i, false);
                break;
            }
        }
        // The link is consumed even when no picture has that id, and the stored deep link
        // preference is cleared so it is not applied again later.
        deeplink = null;
        AppComponent.getInstance().getDeeplinkPref().set(null);
    }

    /** Deletes the stored coloring of the picture. */
    public void deleteImage(String imageId) {
        File folder = new File(new ImageStorage(App.getInstance()).getFolder(), imageId);
        // listFiles returns null when the folder is missing or is not a directory, and then
        // nothing is deleted; files go first because a directory is deleted only once it is empty.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        // The logged value is whether the folder itself was removed.
        Timber.d("deleted coloring of %s: %s", imageId, folder.delete());
    }
}
