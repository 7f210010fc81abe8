/*
 * Rebuilds a BrazeNoCreativeSource from a Parcel by handing the whole parcel to its constructor,
 * and allocates typed arrays of the requested size for the platform.
 */
package com.brivirel.braze;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link BrazeNoCreativeSource}.
 */
class BrazeNoCreativeSourceCreator implements Parcelable.Creator<BrazeNoCreativeSource> {

    @Override
    public BrazeNoCreativeSource createFromParcel(Parcel in) {
        return new BrazeNoCreativeSource(in);
    }

    @Override
    public BrazeNoCreativeSource[] newArray(int size) {
        return new BrazeNoCreativeSource[size];
    }
}
