/*
 * Parcelable wrapper for SectionRealmProxy that passes the proxy straight to Section$$Parcelable.
 */
package io.realm;

import com.brivirel.coloring_book.data.model.content.Section$$Parcelable;

public class SectionRealmProxy$$Parcelable extends Section$$Parcelable {

    public SectionRealmProxy$$Parcelable(SectionRealmProxy section) {
        super(section);
    }
}
