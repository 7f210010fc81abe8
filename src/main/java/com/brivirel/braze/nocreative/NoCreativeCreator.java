/*
 * Recreates a NoCreative from a Parcel by passing the parcel to its constructor, and builds empty
 * typed arrays of the requested size.
 */
package com.brivirel.braze.nocreative;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link NoCreative}.
 */
class NoCreativeCreator implements Parcelable.Creator<NoCreative> {

    @Override
    public NoCreative createFromParcel(Parcel in) {
        return new NoCreative(in);
    }

    @Override
    public NoCreative[] newArray(int size) {
        return new NoCreative[size];
    }
}
