package com.brivirel.coloring_book.data_manager.model;

import java.util.List;

/**
 * A "sections" entry of the content data: a group of categories.
 */
public class Section {

    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }
}
