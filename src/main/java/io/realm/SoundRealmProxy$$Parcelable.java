/*
 * Parcelable wrapper for SoundRealmProxy that passes the proxy straight to Sound$$Parcelable.
 */
package io.realm;

import com.brivirel.coloring_book.data.model.content.Sound$$Parcelable;

public class SoundRealmProxy$$Parcelable extends Sound$$Parcelable {

    public SoundRealmProxy$$Parcelable(SoundRealmProxy sound) {
        super(sound);
    }
}
