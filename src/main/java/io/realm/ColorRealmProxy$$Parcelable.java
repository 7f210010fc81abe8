/*
 * Parcelable wrapper for ColorRealmProxy that passes the proxy straight to Color$$Parcelable.
 */
package io.realm;

import com.brivirel.coloring_book.data.model.content.Color$$Parcelable;

public class ColorRealmProxy$$Parcelable extends Color$$Parcelable {

    public ColorRealmProxy$$Parcelable(ColorRealmProxy color) {
        super(color);
    }
}
