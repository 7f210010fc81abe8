/*
 * Wraps one RecolorModel, which may be null, so it can travel in a Parcel. getParcel hands the
 * same model back after the round trip.
 */
package com.brivirel.coloring_book.domain.model.media;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

/**
 * The Parcelable that Parcels.wrap makes of a RecolorModel (RecolorActivity's extra): the three
 * ids and the flag, written and read in the same order.
 */
public class RecolorModel$$Parcelable implements Parcelable, ParcelWrapper<RecolorModel> {

    public static final Creator<RecolorModel$$Parcelable> CREATOR = new Creator<RecolorModel$$Parcelable>() {
        @Override
        public RecolorModel$$Parcelable createFromParcel(Parcel parcel) {
            // The presence marker is read first. For 1 it reads mediaId, imageId and
            // referenceType, then the flag int, and only 1 gives true. Java evaluates constructor
            // arguments left to right, which keeps the reads matching the write order.
            return new RecolorModel$$Parcelable(parcel.readInt() == 0 ? null
                    : new RecolorModel(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readInt() == 1));
        }

        @Override
        public RecolorModel$$Parcelable[] newArray(int size) {
            return new RecolorModel$$Parcelable[size];
        }
    };

    private final RecolorModel model;

    public RecolorModel$$Parcelable(RecolorModel model) {
        this.model = model;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A leading int marks presence: 0 means a null model with nothing after it, and 1 means
        // the three strings and the flag follow.
        parcel.writeInt(model == null ? 0 : 1);
        if (model != null) {
            parcel.writeString(model.getMediaId());
            parcel.writeString(model.getImageId());
            parcel.writeString(model.getReferenceType());
            parcel.writeInt(model.isRecoloredByYou() ? 1 : 0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public RecolorModel getParcel() {
        return model;
    }
}
