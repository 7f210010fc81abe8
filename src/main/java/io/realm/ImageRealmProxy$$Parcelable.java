/*
 * Parcelable wrapper for ImageRealmProxy that passes the proxy straight to Image$$Parcelable.
 */
package io.realm;

import com.brivirel.coloring_book.data.model.content.Image$$Parcelable;

public class ImageRealmProxy$$Parcelable extends Image$$Parcelable {

    public ImageRealmProxy$$Parcelable(ImageRealmProxy image) {
        super(image);
    }
}
