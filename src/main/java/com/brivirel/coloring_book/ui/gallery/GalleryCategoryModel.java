/*
 * Pairs a content Category with its own copy of that category's gallery items. The constructor
 * copies the given list into a new ArrayList, so later changes to the caller's list do not reach
 * this model. equals and hashCode cover the category and the list, and CategoryAdapter's diff
 * callback uses them. getImageModels returns the internal list itself, not a copy.
 */
package com.brivirel.coloring_book.ui.gallery;

import com.brivirel.coloring_book.data.model.content.Category;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import java.util.ArrayList;
import java.util.List;

public class GalleryCategoryModel {

    private final Category category;
    private final List<GalleryItem> imageModels;

    public GalleryCategoryModel(Category category, List<GalleryItem> imageModels) {
        this.imageModels = new ArrayList<>();
        this.category = category;
        // ArrayList.addAll throws NullPointerException for a null list, so callers must pass a
        // list, possibly empty.
        replaceImageModels(imageModels);
    }

    Category getCategory() {
        return category;
    }

    String getCategoryId() {
        // category must be non-null here, since both accessors dereference it.
        return category.getId();
    }

    List<GalleryItem> getImageModels() {
        return imageModels;
    }

    String getLocalizedTitle() {
        return category.getLocTitle();
    }

    private void replaceImageModels(List<GalleryItem> modelsList) {
        imageModels.clear();
        imageModels.addAll(modelsList);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || GalleryCategoryModel.class != obj.getClass()) {
            return false;
        }

        GalleryCategoryModel that = (GalleryCategoryModel) obj;

        return new EqualsBuilder()
                .append(category, that.category)
                .append(imageModels, that.imageModels)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 37)
                .append(category)
                .append(imageModels)
                .toHashCode();
    }

    @Override
    public String toString() {
        return "GalleryCategoryModel{" +
                "category=" + category +
                ", imageModels=" + imageModels +
                '}';
    }
}
