/*
 * Rebuilds a BrazePushNoCreativeSource from a Parcel by passing the parcel straight to its
 * constructor, and creates arrays of the requested length for the platform when it needs them.
 */
package com.brivirel.braze;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator of {@link BrazePushNoCreativeSource}.
 */
class BrazePushNoCreativeSourceCreator implements Parcelable.Creator<BrazePushNoCreativeSource> {

    @Override
    public BrazePushNoCreativeSource createFromParcel(Parcel in) {
        return new BrazePushNoCreativeSource(in);
    }

    @Override
    public BrazePushNoCreativeSource[] newArray(int size) {
        return new BrazePushNoCreativeSource[size];
    }
}
