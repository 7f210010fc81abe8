/*
 * Holds a clicked artwork's id, loaded flag and integer type as a plain bean. Parceler's @Parcel
 * produces its parcel wrapper, which builds it with the no-argument constructor and fills it
 * through these setters.
 */
package com.brivirel.coloring_book.ui.artworks;

import com.brivirel.coloring_book.ui.common.ClickableModel;

import org.parceler.Parcel;

@Parcel
public class ArtworkImageClickModel implements ClickableModel {

    private String id;
    private boolean isLoaded;
    private int type;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }

    public void setType(int type) {
        this.type = type;
    }

}
