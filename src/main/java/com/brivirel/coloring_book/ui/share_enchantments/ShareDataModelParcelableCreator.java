package com.brivirel.coloring_book.ui.share_enchantments;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;

/**
 * ShareDataModel$$Parcelable's CREATOR: each parcel is read with a new IdentityCollection, as
 * writeToParcel writes it.
 */
class ShareDataModelParcelableCreator implements Parcelable.Creator<ShareDataModel$$Parcelable> {

    @Override
    public ShareDataModel$$Parcelable createFromParcel(Parcel parcel) {
        return new ShareDataModel$$Parcelable(ShareDataModel$$Parcelable.read(parcel, new IdentityCollection()));
    }

    @Override
    public ShareDataModel$$Parcelable[] newArray(int size) {
        return new ShareDataModel$$Parcelable[size];
    }
}
