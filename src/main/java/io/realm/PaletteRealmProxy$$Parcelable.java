/*
 * Parcelable wrapper for PaletteRealmProxy that passes the proxy straight to Palette$$Parcelable.
 */
package io.realm;

import com.brivirel.coloring_book.data.model.content.Palette$$Parcelable;

public class PaletteRealmProxy$$Parcelable extends Palette$$Parcelable {

    public PaletteRealmProxy$$Parcelable(PaletteRealmProxy palette) {
        super(palette);
    }
}
