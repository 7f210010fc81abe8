package com.brivirel.coloring_book.data_manager.model;

import java.util.List;

/**
 * The whole content data as the server sends it: sections of categories, the items, the
 * palettes, the onboarding videos and the relaxing sounds.
 */
public class Sections {

    private List<Section> sections;
    private Items items;
    private List<Palette> palettes;
    private Videos videos;
    private List<Sound> sounds;

    public List<Section> getSections() {
        return sections;
    }

    public Items getItems() {
        return items;
    }

    public List<Palette> getPalettes() {
        return palettes;
    }

    public Videos getVideos() {
        return videos;
    }

    public List<Sound> getSounds() {
        return sounds;
    }

    @Override
    public String toString() {
        return "Sections{sections=" + sections + ", items=" + (items == null ? null : items.getItems())
                + ", palettes=" + (palettes == null ? 0 : palettes.size()) + "}";
    }
}
