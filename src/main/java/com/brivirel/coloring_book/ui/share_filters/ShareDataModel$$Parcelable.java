/*
 * Lets ShareDataModel travel in Android Parcels through the Parceler library. write stores an
 * identity key and, the first time an instance is seen, its image id, filter id and vignette. read
 * reverses this, rebuilding each instance once and reusing it when the same key appears again.
 * CREATOR is what Android calls to rebuild the wrapper from a parcel.
 */
package com.brivirel.coloring_book.ui.share_filters;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ShareDataModel$$Parcelable implements Parcelable, ParcelWrapper<ShareDataModel> {
    private ShareDataModel shareDataModel$$0;
    public static final Creator<ShareDataModel$$Parcelable> CREATOR = new Creator<ShareDataModel$$Parcelable>() {
        public ShareDataModel$$Parcelable createFromParcel(Parcel parcel) {
            // Each top-level read starts with a new IdentityCollection, so shared instances are
            // matched only within one parcel.
            return new ShareDataModel$$Parcelable(ShareDataModel$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public ShareDataModel$$Parcelable[] newArray(int size) {
            return new ShareDataModel$$Parcelable[size];
        }
    };

    public ShareDataModel$$Parcelable(ShareDataModel shareDataModel$$2) {
        this.shareDataModel$$0 = shareDataModel$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(this.shareDataModel$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(ShareDataModel shareDataModel$$1, Parcel parcel$$1, int flags, IdentityCollection identity$$1) {
        int identityHash = identity$$1.getKey(shareDataModel$$1);
        // -1 means this instance has not yet been written into this collection.
        if (identityHash != -1) {
            // A repeated instance is written as its key alone, with no fields after it.
            parcel$$1.writeInt(identityHash);
        } else {
            // The new key comes before the fields; read relies on this order: key, imageId,
            // filterId, vignette.
            parcel$$1.writeInt(identity$$1.put(shareDataModel$$1));
            parcel$$1.writeString(shareDataModel$$1.getImageId());
            parcel$$1.writeString(shareDataModel$$1.getFilterId());
            parcel$$1.writeFloat(shareDataModel$$1.getVignette());
        }
    }

    public ShareDataModel getParcel() {
        return this.shareDataModel$$0;
    }

    public int describeContents() {
        return 0;
    }

    public static ShareDataModel read(Parcel parcel$$2, IdentityCollection identity$$2) {
        int identity$$3 = parcel$$2.readInt();
        // A known key means the instance was already rebuilt earlier in this parcel.
        if (identity$$2.containsKey(identity$$3)) {
            // A key that is reserved but not yet filled means the object is still being built,
            // which is a loop that a constructor cannot resolve.
            if (identity$$2.isReserved(identity$$3)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (ShareDataModel)identity$$2.get(identity$$3);
        } else {
            // Reserving a slot before construction lets a nested read of the same key detect the
            // loop above.
            int reservation$$0 = identity$$2.reserve();
            // Java evaluates arguments left to right, so the reads follow the write order:
            // imageId, filterId, vignette.
            ShareDataModel shareDataModel$$3 = new ShareDataModel(parcel$$2.readString(), parcel$$2.readString(), parcel$$2.readFloat());
            identity$$2.put(reservation$$0, shareDataModel$$3);
            // The instance is stored under both the reservation and the written key, so later
            // references to either resolve to it.
            identity$$2.put(identity$$3, shareDataModel$$3);
            return shareDataModel$$3;
        }
    }
}
