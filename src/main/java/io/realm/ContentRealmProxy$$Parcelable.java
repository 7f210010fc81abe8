/*
 * Parcelable wrapper for ContentRealmProxy that passes the proxy straight to Content$$Parcelable.
 */
package io.realm;

import com.brivirel.coloring_book.data.model.content.Content$$Parcelable;

public class ContentRealmProxy$$Parcelable extends Content$$Parcelable {

    public ContentRealmProxy$$Parcelable(ContentRealmProxy content) {
        super(content);
    }
}
