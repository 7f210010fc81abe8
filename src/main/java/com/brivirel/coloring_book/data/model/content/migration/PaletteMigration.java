package com.brivirel.coloring_book.data.model.content.migration;

import java.util.List;

/**
 * A custom palette as the preferences stored it before palettes moved to the database.
 */
public class PaletteMigration {
    private String id;
    private String title;
    private List<Integer> colors;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<Integer> getColors() {
        return colors;
    }
}
