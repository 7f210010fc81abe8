/*
 * Reads the page's "category" parcelable from the argument bundle once and keeps it as the current
 * value of a BehaviorSubject, so each subscriber gets the latest category as soon as it
 * subscribes.
 */
package com.brivirel.coloring_book.gallery;

import android.os.Bundle;

import com.brivirel.coloring_book.data_manager.model.Category;

import rx.subjects.BehaviorSubject;

/**
 * A gallery page's arguments as state: the category it shows (the "category" argument of
 * GalleryUi.newInstance).
 */
public class GalleryArguments {

    private final State state;

    public GalleryArguments(Bundle arguments) {
        // A null bundle and a bundle without a "category" entry both leave the category null.
        Category category = arguments == null ? null : (Category) arguments.getParcelable("category");
        state = new State(category);
    }

    public State getState() {
        return state;
    }

    public static class State {

        private final BehaviorSubject<Category> category;

        State(Category category) {
            // Without a category the subject starts empty, and subscribers receive nothing until a
            // category is pushed.
            this.category = category == null ? BehaviorSubject.<Category>create() : BehaviorSubject.create(category);
        }

        public BehaviorSubject<Category> getCategory() {
            return category;
        }
    }
}
