/*
 * Values arrive only through the constructor and there are no setters, so a Sound does not change
 * once it is built.
 */
package com.brivirel.coloring_book.data_manager.model;

/**
 * A relaxing sound of the content data: its file and its title, each also localized.
 */
public class Sound {

    private String id;
    private boolean free;
    private String file;
    private String loc_file;
    private String title;
    private String loc_title;

    /**
     * Order matters: file comes before locFile and title before locTitle. Swapping them would show
     * the localized title where the plain one is read.
     */
    public Sound(String id, boolean free, String file, String locFile, String title, String locTitle) {
        this.id = id;
        this.free = free;
        this.file = file;
        this.loc_file = locFile;
        this.title = title;
        this.loc_title = locTitle;
    }

    public String getId() {
        return id;
    }

    public boolean isFree() {
        return free;
    }

    public String getTitle() {
        return title;
    }

    public String getLoc_title() {
        return loc_title;
    }
}
