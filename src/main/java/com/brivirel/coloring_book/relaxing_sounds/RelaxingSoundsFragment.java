/*
 * Builds the relaxing sounds gallery by finding the category titled "Relaxing Sounds" among the
 * categories loaded so far and reusing the arguments that GalleryUi builds for it.
 */
package com.brivirel.coloring_book.relaxing_sounds;

import com.brivirel.coloring_book.data_manager.CBDataManager;
import com.brivirel.coloring_book.data_manager.model.Category;
import com.brivirel.coloring_book.gallery.GalleryUi;

import java.util.List;

/**
 * The relaxing sounds section: the gallery of the content data's "Relaxing Sounds" category.
 */
public class RelaxingSoundsFragment extends GalleryUi {

    public static RelaxingSoundsFragment newInstance() {
        Category sounds = null;
        List<Category> categories = CBDataManager.getInstance().getCategoriesSubject().getValue();
        if (categories != null) {
            for (Category category : categories) {
                // With several matches the last one wins; with no match, or no categories loaded
                // yet, a null category is passed to GalleryUi.newInstance.
                if ("Relaxing Sounds".equals(category.getTitle())) {
                    sounds = category;
                }
            }
        }
        RelaxingSoundsFragment fragment = new RelaxingSoundsFragment();
        fragment.setArguments(GalleryUi.newInstance(sounds).getArguments());
        return fragment;
    }
}
